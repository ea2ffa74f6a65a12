/*
 * Toggles a popup holding an IndicatorTextView below a trigger view each time that view is
 * clicked; the popup takes the align view's width. The PopupWindow is built on the first show.
 * mIsShow and mLastHideTime are set by show and by the dismiss callback. A show within 100 ms of a
 * dismissal is ignored, so the tap that closed the popup from outside does not reopen it. The
 * popup is either centred under the trigger or left-aligned with it, and its pointer is placed
 * under the trigger's centre.
 */
package net.fenrezo.android.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.Date;

import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.IndicatorTextView;

public class IndicatorPopWindowHelper implements View.OnClickListener, PopupWindow.OnDismissListener {

    private PopupWindow mPopupWindow;

    private View mTriggerView;
    private View mAlignView;
    private boolean mHorizontalCenter;

    private IndicatorTextView mIndicatorTextView;
    private boolean mIsShow;
    private long mLastHideTime;

    /**
     * Setting the trigger's click listener here replaces any listener set on it earlier.
     */
    public IndicatorPopWindowHelper(View triggerView, View alignView, boolean horizontalCenter) {
        mTriggerView = triggerView;
        mAlignView = alignView;
        mIndicatorTextView = new IndicatorTextView(UIUtils.getActivityOrContext(mTriggerView));
        mIndicatorTextView.setTextColor(Color.WHITE);
        mHorizontalCenter = horizontalCenter;
        triggerView.setOnClickListener(this);
    }

    /**
     * The text is parsed as HTML, so callers pass markup rather than plain text.
     */
    public void bindData(String text) {
        mIndicatorTextView.setText(Html.fromHtml(text));
    }

    public void show() {
        initPopupView();

        //避免重复显示的情况,距上次隐藏的时间间隔大于100ms才能显示,用于纠正onclick本身就会的一次隐藏掉本控件
        if (mLastHideTime > 0 && (new Date().getTime() - mLastHideTime) < 100) {
            return;
        }

        //立即标记为显示中
        mIsShow = true;

        PopWindowUtils.safePopWindow(UIUtils.getActivityOrContext(mTriggerView), mTriggerView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                if (mHorizontalCenter) {
                    int indicatorWidth = mAlignView.getWidth();

                    int indicatorX = indicatorWidth / 2;

                    mIndicatorTextView.setIndicatorX(indicatorX);

                    int triggerWidth = mTriggerView.getWidth();

                    // Shifts the popup left so its middle lines up with the trigger's middle:
                    // align width 600 and trigger width 100 give indicatorX 300 and offset -(300 -
                    // 50) = -250.
                    int PopOffsetX = -(indicatorX - triggerWidth / 2);

                    mPopupWindow.showAsDropDown(mTriggerView, PopOffsetX, 0);
                } else {
                    int indicatorWidth = mTriggerView.getWidth();

                    int indicatorX = indicatorWidth / 2;

                    mIndicatorTextView.setIndicatorX(indicatorX);

                    // Left-aligned with the trigger, so a pointer at half the trigger width sits
                    // under the trigger's centre.
                    mPopupWindow.showAsDropDown(mTriggerView, 0, 0);
                }

            }
        });

    }

    /**
     * mIsShow is cleared in onDismiss rather than here, so the flag also follows dismissals from
     * outside touches.
     */
    public void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

    }


    /**
     * Chooses by mIsShow rather than isShowing, so it follows the immediate marking in show.
     */
    public void switchRender() {
        if (!mIsShow) {
            show();
        } else {
            hide();
        }
    }


    private void initPopupView() {
        if (mPopupWindow != null) return;

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(mIndicatorTextView);
        // The width is taken from the align view only when the window is first built; later
        // changes to that view's width are not applied.
        mPopupWindow.setWidth(mAlignView.getWidth()); // 设置弹出窗体的宽。
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗体的高。
        // A non-null background together with outside touchability lets an outside touch dismiss
        // the popup on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景图片。
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == mTriggerView) {
            switchRender();
        }
    }

    @Override
    public void onDismiss() {
        mIsShow = false;
        // Recorded so that show can skip reopening within 100 ms of this dismissal.
        mLastHideTime = (new Date()).getTime();
    }
}
