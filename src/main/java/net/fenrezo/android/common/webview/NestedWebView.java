/*
 * Makes a WebView act as a nested-scrolling child, so that a scrolling parent can take part of
 * each vertical drag before and after the WebView scrolls itself. onTouchEvent works on a copy of
 * each touch event, shifted by how far the view has moved in its window during the current
 * gesture. On a move, the delta is first offered to the parent, then the WebView handles the
 * event, then the parent is notified again. A gesture starts nested scrolling on down and stops it
 * on up or cancel. Every NestedScrollingChild method delegates to one helper.
 */
package net.fenrezo.android.common.webview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 支持嵌套滑动的WebView：在onTouchEvent中把竖直滑动先分发给父view，再由自己处理
 */
public class NestedWebView extends WebView implements NestedScrollingChild {

    //上一次触摸的Y坐标
    private int mLastY;

    //NestedScrollingChild
    //偏移量
    private final int[] mScrollOffset = new int[2];
    //消耗量
    private final int[] mScrollConsumed = new int[2];
    /**
     * Total window shift seen during the current gesture; it is reset on each down and added to
     * every event's location so the WebView sees stable coordinates while its parent moves it.
     */
    private int mNestedOffsetY;
    /**
     * Keeps all nested-scroll state with the parent; every interface method below forwards to it.
     */
    private NestedScrollingChildHelper mChildHelper;

    public NestedWebView(Context context) {
        // Chains to the three-argument constructor, so both shorter constructors get the platform
        // WebView default style.
        this(context, null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must exist before the next line, because setNestedScrollingEnabled forwards
        // to it.
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //滑动距离：parent先消耗,自己再消耗
        MotionEvent trackedEvent = MotionEvent.obtain(ev);
        // The copy from obtain is what gets offset and recycled at the end, so the caller's event
        // is left unchanged.
        final int actionMasked = MotionEventCompat.getActionMasked(trackedEvent);

        // Reset the nested offset
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0;
        }

        // Raw y is read before the offset is applied, so mLastY and deltaY follow the finger in
        // view coordinates.
        final int y = (int) trackedEvent.getY();
        // Offset the MotionEvent to compensate for nested scrolling
        trackedEvent.offsetLocation(0, mNestedOffsetY);

        boolean result = false;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(trackedEvent);
                mLastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = mLastY - y;
                mLastY = y;

                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {//链式处理底层view先dispatchPreScroll
                    deltaY -= mScrollConsumed[1];
                    // Removes the window shift the parent just caused, so the next move's delta
                    // measures finger travel alone and not the view's own movement.
                    mLastY = (y - mScrollOffset[1]);
                    trackedEvent.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }

                result = super.onTouchEvent(trackedEvent);//parent让出的空间由我自己处理(消耗)

                // If the parent moves this view again after the WebView scrolled, the event, the
                // running offset and mLastY are all shifted by that new window offset. This keeps
                // the next delta undistorted.
                if (dispatchNestedScroll(0, mScrollOffset[1], 0, deltaY, mScrollOffset)) { //每条滑动处理链完成消耗后给父view的dispatchNestedScroll提供消耗信息
                    trackedEvent.offsetLocation(0, mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                    mLastY -= mScrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                result = super.onTouchEvent(trackedEvent);
                stopNestedScroll();
                break;
        }

        // The copy must be recycled on every path, including actions that match no case, which
        // pass through with result false.
        trackedEvent.recycle();
        return result;
    }


    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
