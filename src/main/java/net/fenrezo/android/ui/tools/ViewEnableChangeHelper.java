/*
 * Drives a TextView used as a button between a normal look and a disabled look, and routes its
 * clicks to match. switchState sets the text color and a rounded background for the chosen state
 * and makes the view visible. A click in the disabled state shows a toast with the configured
 * message; otherwise the normal listener runs.
 */
package net.fenrezo.android.ui.tools;

import android.support.annotation.ColorInt;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;

/*运用在按钮操作上,动态改变按钮状态及其上显示值*/
public class ViewEnableChangeHelper implements View.OnClickListener {
    @ColorInt
    private int mNormalTextColor;
    @ColorInt
    private int mDisableTextColor;
    @ColorInt
    private int mNormalBGColor;
    @ColorInt
    private int mDisableBGColor;

    private TextView mTextView;
    /**
     * Corner radius in dp for the background that switchState builds.
     */
    private int mRoundDp = 4;

    /**
     * Reads mDisableNotifyString at click time, so setDisableNotifyString may be called after
     * construction.
     */
    private IBtnClickListener mDisableClickListener = new IBtnClickListener() {
        @Override
        public void onBtnClick() {
            ToastUtil.xToast(mDisableNotifyString);
        }
    };
    private IBtnClickListener mNormalClickListener;

    private String mDisableNotifyString;
    private boolean mIsDisable;

    /**
     * Registers itself as the view's click listener immediately, so textView must be non-null.
     */
    public ViewEnableChangeHelper(int normalTextColor, int disableTextColor, int normalBGColor, int disableBGColor, TextView textView) {
        mNormalTextColor = normalTextColor;
        mDisableTextColor = disableTextColor;
        mNormalBGColor = normalBGColor;
        mDisableBGColor = disableBGColor;
        mTextView = textView;
        mTextView.setOnClickListener(this);
    }

    /**
     * The disabled colors are the normal colors with their alpha channel replaced by alpha (0 to
     * 255); for example, alpha 128 gives half-transparent versions.
     */
    public ViewEnableChangeHelper(int normalTextColor, int normalBGColor, int alpha, TextView textView) {
        this(normalTextColor, ColorUtils.setAlphaComponent(normalTextColor, alpha), normalBGColor, ColorUtils.setAlphaComponent(normalBGColor, alpha), textView);
    }

    public void setNormalClickListener(IBtnClickListener normalClickListener) {
        mNormalClickListener = normalClickListener;
    }

    public void setDisableNotifyString(String disableNotifyString) {
        mDisableNotifyString = disableNotifyString;
    }

    public void switchState(boolean isDisable) {
        mIsDisable = isDisable;
        mTextView.setTextColor(mIsDisable ? mDisableTextColor : mNormalTextColor);
        // A new drawable is built on every call, with all corners rounded by mRoundDp.
        mTextView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(mIsDisable ? mDisableBGColor : mNormalBGColor).setAllRoundDp(mRoundDp).build());
        mTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mTextView == null) {
            return;
        }
        if (v == mTextView) {
            if (mIsDisable) {
                mDisableClickListener.onBtnClick();
            } else {
                // In the normal state, a listener must already have been set through
                // setNormalClickListener before the first click.
                mNormalClickListener.onBtnClick();
            }
        }
    }


    public interface IBtnClickListener {
        void onBtnClick();
    }
}
