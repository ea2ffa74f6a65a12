/*
 * Wraps a PopupWindow whose content is either a given view or an inflated layout resource,
 * configured through the nested Builder and built once in the constructor. The window can be shown
 * full screen over the status bar, at a gravity-based position, or as a drop-down below the
 * anchor. All three share the one window, so showFullScreen saves its prior size and the other two
 * restore that size through restoreNormalSize. An optional callback can change the content and the
 * window right after creation, and remeasuring can then replace the height with the content's
 * measured height.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.fenrezo.android.common.R;

public class XLPopup {

    private final Context mContext;
    private final View mAnchorView;
    private View mLayoutView;
    private int mLayoutRes;
    private int mGravity;
    private final int mWidth;
    private final int mHeight;
    private final int mShiftX;
    private final int mShiftY;
    private boolean mReMeasure;
    private final IPopupCallback mPopupCallback;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private PopupWindow mPopupWindow;
    /**
     * True while the window carries full-screen sizes, with mNormalWidth and mNormalHeight holding
     * the sizes to restore.
     */
    private boolean mFullScreenSized;
    private int mNormalWidth;
    private int mNormalHeight;


    /**
     * Only one of layoutView and layoutRes is used: a non-null view wins, otherwise the resource
     * is inflated.
     */
    private XLPopup(Context context,
                    View anchorView,
                    View layoutView,
                    int layoutRes,
                    int gravity,
                    int width,
                    int height,
                    int shiftX,
                    int shiftY,
                    boolean reMeasure,
                    PopupWindow.OnDismissListener onDismissListener,
                    IPopupCallback popupCallback) {

        this.mContext = context;
        this.mAnchorView = anchorView;
        this.mLayoutView = layoutView;
        this.mLayoutRes = layoutRes;
        this.mGravity = gravity;
        this.mWidth = width;
        this.mHeight = height;
        this.mShiftX = shiftX;
        this.mShiftY = shiftY;
        this.mReMeasure = reMeasure;
        this.mPopupCallback = popupCallback;
        this.mOnDismissListener = onDismissListener;

        mPopupWindow = buildPopupWindow();
    }

    public void showFullScreen() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        // These sizes are set on the shared window; a later showAtLocation or showAsDropDown
        // restores the earlier size.
        if (!mFullScreenSized) {
            // Saved only on the first of consecutive full-screen calls, so a second call does not
            // record MATCH_PARENT as the normal size.
            mNormalWidth = mPopupWindow.getWidth();
            mNormalHeight = mPopupWindow.getHeight();
            mFullScreenSized = true;
        }
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //覆盖到状态栏
        UIUtils.setPopupWindowOverStatusBar(mPopupWindow, true);

        // Always centered, with the shifts as offsets; mGravity is not used on this path.
        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                mPopupWindow.showAtLocation(mAnchorView, Gravity.CENTER, mShiftX, mShiftY);
            }
        });
    }

    /**
     * Puts back any saved size, then shows at mGravity with the window kept below the status bar.
     */
    public void showAtLocation() {

        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        restoreNormalSize();
        //不覆盖状态栏
        UIUtils.setPopupWindowOverStatusBar(mPopupWindow, false);

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                mPopupWindow.showAtLocation(mAnchorView, mGravity, mShiftX, mShiftY);
            }
        });
    }

    /**
     * Here the status-bar setting changes only inside restoreNormalSize, that is, only after a
     * full-screen show.
     */
    public void showAsDropDown() {

        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        restoreNormalSize();

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                mPopupWindow.showAsDropDown(mAnchorView, mShiftX, mShiftY);
            }
        });
    }

    /**
     * Does nothing unless showFullScreen changed the size. Otherwise it restores width and height,
     * turns the status-bar overlay off and clears the flag, so a second call does nothing.
     */
    private void restoreNormalSize() {
        if (mFullScreenSized) {
            mPopupWindow.setWidth(mNormalWidth);
            mPopupWindow.setHeight(mNormalHeight);
            UIUtils.setPopupWindowOverStatusBar(mPopupWindow, false);
            mFullScreenSized = false;
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * A view given through the builder is reused on every rebuild. The listener and callback are
     * applied before remeasuring, so with remeasure on, the measured height replaces any height
     * the callback set.
     */
    private PopupWindow buildPopupWindow() {
        View layoutView = (mLayoutView != null ? mLayoutView : LayoutInflater.from(mContext).inflate(mLayoutRes, null));
        PopupWindow popupWindow = new PopupWindow(layoutView, mWidth, mHeight, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        if (mOnDismissListener != null) {
            popupWindow.setOnDismissListener(mOnDismissListener);
        }

        if (mPopupCallback != null) {
            mPopupCallback.onLoad(layoutView, popupWindow);
        }

        // Measures with no constraint in either direction and uses only the height; the width
        // stays as passed.
        if (mReMeasure) {
            //计算高度
            layoutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height = layoutView.getMeasuredHeight();
            popupWindow.setHeight(height);
        }


        return popupWindow;
    }

    /**
     * Runs once for each window build, after the dismiss listener is set and before any remeasure.
     */
    public interface IPopupCallback {
        void onLoad(View layoutView, PopupWindow popupWindow);
    }


    public static class Builder {
        private Context mContext;
        private View mAnchorView;
        private View mLayoutView;
        private int mLayoutRes;
        private int mGravity;
        private int mWidth;
        private int mHeight;
        private int mShiftX;
        private int mShiftY;
        private boolean mReMeasure;
        private IPopupCallback mPopupCallback;
        private PopupWindow.OnDismissListener mOnDismissListener;

        /**
         * Takes the context from the anchor through UIUtils.getActivityOrContext.
         */
        public Builder(View anchorView) {
            this(UIUtils.getActivityOrContext(anchorView), anchorView);
        }

        /**
         * Defaults are centered gravity and wrap-content width and height, with no shift and no
         * remeasure.
         */
        public Builder(Context context, View anchorView) {
            this.mContext = context;
            this.mAnchorView = anchorView;
            this.mGravity = Gravity.CENTER;
            this.mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        /**
         * Setting one layout source clears the other, so the last call wins.
         */
        public Builder setLayout(View layoutView) {
            this.mLayoutView = layoutView;
            mLayoutRes = 0;
            return this;
        }

        public Builder setLayout(@LayoutRes int layoutRes) {
            this.mLayoutRes = layoutRes;
            mLayoutView = null;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        public Builder setWidth(int width) {
            this.mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.mHeight = height;
            return this;
        }

        public Builder setShiftX(int shiftX) {
            this.mShiftX = shiftX;
            return this;
        }

        public Builder setShiftY(int shiftY) {
            this.mShiftY = shiftY;
            return this;
        }

        public Builder setReMeasure(boolean reMeasure) {
            this.mReMeasure = reMeasure;
            return this;
        }

        public Builder setPopupCallback(IPopupCallback popupCallback) {
            this.mPopupCallback = popupCallback;
            return this;
        }

        public Builder setDismissListener(PopupWindow.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public XLPopup build() {
            return new XLPopup(mContext, mAnchorView, mLayoutView, mLayoutRes, mGravity, mWidth, mHeight, mShiftX, mShiftY, mReMeasure, mOnDismissListener, mPopupCallback);
        }
    }

}
