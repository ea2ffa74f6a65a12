/*
 * Detects the soft keyboard showing and hiding in an activity by watching the visible height of
 * its content view on every global layout pass. The constructor registers this object on the tree
 * observer of the android.R.id.content view. Each layout pass compares the window's visible frame
 * height with the first non-zero height seen, which serves as the keyboard-free baseline. Each
 * height change is reported once through KeyBoardListener as shown or hidden, with the difference
 * as the keyboard height, and destroy unregisters the listener.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import net.fenrezo.android.common.tools.StatusBarUtil;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Reused buffer that getWindowVisibleDisplayFrame fills on each layout pass, so no Rect is
     * allocated per pass.
     */
    private Rect mDisplayRect = new Rect();
    /**
     * Zero means no height has been recorded yet; the first non-zero layout sets both this and
     * mOriginHeight.
     */
    private int mPreHeight; // 上一次的高度

    private int mOriginHeight; // 原始高度

    private static final String TAG = "ListenerHandler"; // log tag

    private KeyBoardListener mKeyBoardListen; // 键盘状态改变回调

    private View mContentView; // 内容布局view

    /**
     * With a null activity or no content view, nothing is registered, so no callbacks arrive and
     * destroy does nothing.
     */
    public KeyboardChangeListener(Activity activity) {
        if (activity == null) {
            Log.i(TAG, "contextObj is null");
            return;
        }

        mContentView = findContentView(activity);
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListen) {
        mKeyBoardListen = keyBoardListen;
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // 视窗可见区域
        mContentView.getWindowVisibleDisplayFrame(mDisplayRect);

        int currHeight = mDisplayRect.height();

        if (currHeight == 0) {
            Log.i(TAG, "currHeight is 0");
            return;
        }

        boolean hasChange = false;
        // The first non-zero height becomes the baseline for all later comparisons, and no
        // callback fires for that first height.
        if (mPreHeight == 0) {
            mPreHeight = currHeight;
            mOriginHeight = currHeight;
        } else {
            if (mPreHeight != currHeight) {
                hasChange = true;
                mPreHeight = currHeight;
            } else {
                hasChange = false;
            }
        }

        if (hasChange) {
            boolean isShow;
            int keyboardHeight;

            if (mOriginHeight == currHeight) {
                isShow = false;
                keyboardHeight = 0;
            } else {
                // Example: a baseline of 1920 and a current height of 1100 give keyboardHeight 820
                // and isShow true.
                keyboardHeight = mOriginHeight - currHeight;
                isShow = true;
            }

            // A negative difference, where the visible area grew past the baseline, or a
            // difference exactly equal to the status bar height is reported as hidden with height
            // 0.
            if (keyboardHeight < 0 || keyboardHeight == StatusBarUtil.getStatusBarHeight()) {// 不预测小于0的情况和有状态栏导致误判的情况
                isShow = false;
                keyboardHeight = 0;
            }

            if (mKeyBoardListen != null) {
                mKeyBoardListen.onKeyboardChange(isShow, keyboardHeight);
            }
        }
    }

    public void destroy() {
        if (mContentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    // 键盘状态监听回调函数
    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
