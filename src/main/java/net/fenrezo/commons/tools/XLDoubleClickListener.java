/*
 * Sorts successive triggerClick calls into single and double clicks by the time between them. Two
 * calls closer together than mDuration count as a double click; the default window is TIME_SHORT.
 */
package net.fenrezo.commons.tools;

/*****
 * 连击事件
 *****/
public abstract class XLDoubleClickListener {

    private boolean mIsClickedBefore;

    public static final long TIME_SHORT = 300;
    public static final long TIME_MIDDLE = 1000;
    public static final long TIME_LONG = 2000;

    private long mLastClickTime = 0;
    private long mDuration;

    public XLDoubleClickListener(long duration) {
        mDuration = duration;
    }

    public XLDoubleClickListener() {
        this(TIME_SHORT);
    }

    protected abstract void onDoubleClick();

    protected abstract void onSingleClick();

    public void triggerClick() {
        long currentTime = System.currentTimeMillis();
        if (mIsClickedBefore && currentTime - mLastClickTime < mDuration) {
            onDoubleClick();
            // Resetting the flag makes the next click start a new pair. With 300 ms, clicks at 0,
            // 200 and 400 give single, double, single.
            mIsClickedBefore = false;
        } else {
            mIsClickedBefore = true;
            onSingleClick();
        }
        mLastClickTime = currentTime;
    }
}
