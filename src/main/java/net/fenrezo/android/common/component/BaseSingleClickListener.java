/*
 * Forwards a click to onSingleClick only when ViewUtil reports the view as clickable and at least
 * getDuration() ms have passed since the last accepted click; a rejected click shows
 * getNotifyText() as a bottom toast when that text is non-empty.
 */
package net.fenrezo.android.common.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;

public abstract class BaseSingleClickListener implements View.OnClickListener {
    protected boolean mCanClick;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        // mCanClick is cleared on every click and becomes true only once both checks pass, so it
        // reflects whether the latest click was accepted.
        mCanClick = false;
        if (!ViewUtil.canClick(v)) {
            toast(v.getContext());
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example with the default 1000 ms: after a click accepted at t=1000, a click at t=1500 is
        // rejected and does not move mLastClickTime.
        if (currentTimeMillis - mLastClickTime < getDuration()) {
            toast(v.getContext());
            return;
        }
        mCanClick = true;
        mLastClickTime = currentTimeMillis;
        // While onSingleClick runs the view is marked unclickable, so a nested click on it is
        // rejected by the first check.
        ViewUtil.setCanClick(v, false);
        onSingleClick(v);
        ViewUtil.setCanClick(v, true);
    }

    private void toast(Context context) {
        if (!TextUtils.isEmpty(getNotifyText()) && context != null) {
            ToastUtil.toastBottom(context, getNotifyText());
        }
    }

    public int getDuration() {
        return 1000;
    }

    public String getNotifyText() {
        return null;
    }


    public abstract void onSingleClick(View v);
}
