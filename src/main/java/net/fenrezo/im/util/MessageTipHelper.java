package net.fenrezo.im.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.RedPointImageView;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.MessageActivity;

/**
 * The message icon in the main screen's action bar: it shows on the bound tab only, carries a red
 * point while chats have unread messages or a new message was pushed (RedPointEvent), and opens
 * the message centre.
 */
public class MessageTipHelper implements View.OnClickListener {

    private final Activity mActivity;
    private final RedPointImageView mTipView;
    private String mTabId;

    /**
     * @param messageType the main screen's message type ("2"); the icon stands for all messages
     */
    public MessageTipHelper(Activity activity, XLActionbarLayout actionbarLayout, String messageType) {
        mActivity = activity;
        mTipView = new RedPointImageView(activity);
        mTipView.setId(R.id.iv_message_tip);
        mTipView.setImageResource(R.mipmap.ic_fab_message);
        mTipView.setOnClickListener(this);
        mTipView.setVisibility(View.GONE);
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        actionbarLayout.addView(mTipView, params);
        actionbarLayout.registerRightView(mTipView);
    }

    public void bindTab(String tabId) {
        mTabId = tabId;
    }

    public void onTabChange(String pageId) {
        mTipView.setVisibility(CommonUtil.equals(pageId, mTabId) ? View.VISIBLE : View.GONE);
    }

    public void refreshRedPoint() {
        mTipView.setForceShowPoint(RongIM.getInstance().getTotalUnreadCount() > 0);
    }

    public void registerObservable() {
        EventBusManager.register(this);
    }

    public void unRegisterObservable() {
        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPointEvent(RedPointEvent event) {
        if (event.show) {
            mTipView.setForceShowPoint(true);
        } else {
            refreshRedPoint();
        }
    }

    @Override
    public void onClick(View v) {
        MessageActivity.startForResult(mActivity);
    }
}
