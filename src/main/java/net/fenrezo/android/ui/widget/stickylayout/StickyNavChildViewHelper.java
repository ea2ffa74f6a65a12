/*
 * Turns the raw touch stream of a wrapped view into nested-scroll calls, so that a
 * nested-scrolling parent can move before the child does. onInterceptTouchEvent starts a vertical
 * nested scroll on down and claims the gesture once the finger has moved past the touch slop.
 * onTouchEvent then sends each move's delta through dispatchNestedPreScroll and, on up, sends a
 * pre-fling if the velocity is above the minimum. Positions are raw screen Y values, and
 * mLastTouchY carries the previous sample from one event to the next. onTouchEvent uses
 * mVelocityTracker without a null check, so onInterceptTouchEvent must have created it first.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class StickyNavChildViewHelper implements NestedScrollingChild {

    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * Holds -1 until the first down event stores a real position.
     */
    private float mLastTouchY = -1;
    private VelocityTracker mVelocityTracker;

    private View mChildView;
    private StickyRefreshHelper mRefreshHelper;
    
    private NestedScrollingChildHelper mScrollingChildHelper;

    /**
     * mScrollConsumed and mScrollOffset are reused output arrays for dispatchNestedPreScroll, with
     * index 1 holding the vertical value. mNestedOffsets adds up the window offsets since the last
     * down event.
     */
    private final int[] mScrollConsumed = new int[2];
    private final int[] mScrollOffset = new int[2];
    private final int[] mNestedOffsets = new int[2];

    public StickyNavChildViewHelper(View childView, Context context) {
        init(childView, context);
    }

    private void init(View childView, Context context) {
        mChildView = childView;

        // This call creates the child helper through getScrollingChildHelper, so mChildView has to
        // be assigned before it runs.
        setNestedScrollingEnabled(true);

        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mTouchSlop = vc.getScaledTouchSlop();
    }

    public void setRefreshHelper(StickyRefreshHelper refreshHelper) {
        mRefreshHelper = refreshHelper;
    }

    /**
     * Created on first use and bound to mChildView, so every nested-scroll call from this object
     * is reported on behalf of that view.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (mScrollingChildHelper == null) {
            mScrollingChildHelper = new NestedScrollingChildHelper(mChildView);
        }
        return mScrollingChildHelper;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        obtainVelocityTracker();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = getRawY(ev);
                mVelocityTracker.clear();
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                final int y = getRawY(ev);
                // A positive value means the finger moved up. For example, a last Y of 500 and a
                // current Y of 480 gives 20.
                final int scrollDistance = (int) (mLastTouchY - y);
                // mLastTouchY is not updated on move here, so the distance is always measured from
                // the down point.
                if (Math.abs(scrollDistance) > mTouchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent ev) {

        // The tracker works on a copy, so shifting its location by nested offsets leaves the event
        // delivered to the view unchanged.
        final MotionEvent vtev = MotionEvent.obtain(ev);
        final int actionMasked = MotionEventCompat.getActionMasked(ev);
        boolean eventAddedToVelocityTracker = false;

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mNestedOffsets[1] = mNestedOffsets[0] = 0;
        }
        vtev.offsetLocation(mNestedOffsets[0], mNestedOffsets[1]);
        final int y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                mVelocityTracker.addMovement(vtev);
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                // Negated so that the sign matches dy (last minus current), where a positive value
                // means the finger is moving up.
                float yVelocity = -mVelocityTracker.getYVelocity();
                if (Math.abs(yVelocity) > mMinFlingVelocity) {
                    dispatchNestedPreFling(0, yVelocity);
                }

                resetTouch();
                // Marks the event as already handled so it is not added to the tracker again after
                // the switch. On cancel, the event is never added at all.
                eventAddedToVelocityTracker = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                eventAddedToVelocityTracker = true;
                break;
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = getRawY(ev);
                mVelocityTracker.clear();
                // Falls through to the move case. mLastTouchY was just set, so this first
                // pre-scroll carries a dy of 0.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                // falls through to the move handling
            case MotionEvent.ACTION_MOVE:
                y = getRawY(ev);
                int dy = (int) (mLastTouchY - y);
                // When the parent takes part of the motion, its reported window shift moves the
                // tracker copy. The shift is also added to mNestedOffsets, so later events in the
                // same gesture are offset by the same amount.
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    dy -= mScrollConsumed[1];
                    vtev.offsetLocation(mScrollOffset[0], mScrollOffset[1]);
                    mNestedOffsets[0] += mScrollOffset[0];
                    mNestedOffsets[1] += mScrollOffset[1];
                }
                mLastTouchY = getRawY(ev);
                break;
            default:
                break;
        }
        if (!eventAddedToVelocityTracker) {
            mVelocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        // Always returns true, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private int getRawY(MotionEvent ev) {
        // Adds 0.5 before truncating, so a positive raw Y rounds to the nearest pixel. For
        // example, 10.6 becomes 11 and 10.4 becomes 10.
        return (int) (ev.getRawY() + 0.5f);
    }

    private void obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Clears the tracker and ends the nested scroll. Both up and cancel events finish through this
     * method.
     */
    private void resetTouch() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
        stopNestedScroll();
    }

    /**
     * This method and every NestedScrollingChild method below forward to the helper bound to
     * mChildView.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy,
                                           int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }
}
