/*
 * Tells single clicks from double clicks using the time between triggerClick calls and a
 * configurable window in milliseconds.
 */
package net.fenrezo.android.extension.component;

/**
 * 简单实现双击控件
 */
public abstract class XLDoubleClickListener {

    public static final long TIME_SHORT = 300;

    public static final long TIME_MIDDLE = 1000;
    public static final long TIME_LONG = 2000;

    private long mLastClickTime = 0;
    private boolean mIsClickedBefore;
    private long mDuration;

    public XLDoubleClickListener(long duration) {
        mDuration = duration;
    }

    /**
     * 默认间隔为300ms双击有效
     */
    public XLDoubleClickListener() {
        this(TIME_SHORT);
    }

    public void triggerClick() {
        long time = System.currentTimeMillis();
        // With a 300 ms window, clicks at 0, 200 and 350 ms give single, double, then single
        // again, because a double click resets the armed flag.
        if (!mIsClickedBefore || time - mLastClickTime >= mDuration) {
            mIsClickedBefore = true;
            // The first click of a pair always fires onSingleClick before any onDoubleClick.
            onSingleClick();
        } else {
            onDoubleClick();
            mIsClickedBefore = false;
        }
        mLastClickTime = time;

    }

    protected abstract void onDoubleClick();

    protected abstract void onSingleClick();
}
