/*
 * Sorts each triggerClick call into a single or double click. A call within mDuration ms of the
 * previous call fires onDoubleClick if that previous call counted as a single click. Any other
 * call fires onSingleClick, so the first tap of a double also fires onSingleClick.
 */
package net.fenrezo.android.common.component;

/**
 * 双击事件，区分双击和时间间隔较长的单击
 * 间隔时长通过构造方法传入，默认300ms
 * <p>
 * 给目标view设置setOnClickListener，方法触发时，调用此类的triggerClick
 * <p>
 * 使用时需要重写onSingleClick和onDoubleClick
 */

public abstract class XLDoubleClickListener {
    public static final long TIME_SHORT = 300;
    public static final long TIME_MIDDLE = 1000;
    public static final long TIME_LONG = 2000;
    private boolean mIsClickedBefore;
    private long mLastClickTime = 0;
    private long mDuration;

    public XLDoubleClickListener(long duration) {
        mDuration = duration;
    }

    public XLDoubleClickListener() {
        this(TIME_SHORT);
    }

    public void triggerClick() {
        long currentTimestamp = System.currentTimeMillis();
        // Example with 300 ms: calls at 0, 200 and 350 give single, double, single, because the
        // double clears mIsClickedBefore.
        if (mIsClickedBefore && currentTimestamp - mLastClickTime < mDuration) {
            onDoubleClick();
            mIsClickedBefore = false;
        } else {
            mIsClickedBefore = true;
            onSingleClick();
        }
        // Updated on every call, so the interval is always measured from the previous call
        // whichever callback it fired.
        mLastClickTime = currentTimestamp;
    }

    protected abstract void onDoubleClick();

    protected abstract void onSingleClick();
}
