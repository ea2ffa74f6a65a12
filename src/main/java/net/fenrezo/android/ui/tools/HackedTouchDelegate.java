/*
 * A TouchDelegate that forwards gestures starting inside bounds to the delegate view and rewrites
 * each forwarded event's location. DOWN inside bounds starts forwarding, MOVE and UP keep
 * forwarding while the gesture is targeted, and CANCEL forwards once and ends it. Points within
 * the slop-enlarged bounds map to the delegate's center, and points outside map to a spot beyond
 * its top-left corner.
 */
package net.fenrezo.android.ui.tools;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

// 将 bounds 内的触摸事件转发到代理控件中心的 TouchDelegate
public class HackedTouchDelegate extends TouchDelegate {

    public static final int ABOVE = 0x01;
    public static final int BELOW = 0x02;
    public static final int TO_LEFT = 0x04;
    public static final int TO_RIGHT = 0x08;

    /**
     * The caller's Rect itself is kept, so a caller can mutate it and then call onBoundChanged.
     */
    private Rect mBounds;
    private Rect mSlopBounds;
    private int mSlop;
    private boolean mDelegateTargeted;
    private View mDelegateView;

    public HackedTouchDelegate(@NonNull Rect bounds, @NonNull View delegateView) {
        super(bounds, delegateView);
        this.mBounds = bounds;
        this.mSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        this.mDelegateView = delegateView;
        mSlopBounds = new Rect(bounds);
        // A negative inset grows the rect on every side, e.g. (100,100,200,200) with slop 24 gives
        // (76,76,224,224).
        mSlopBounds.inset(-mSlop, -mSlop);
    }

    public Rect getBounds() {
        return mBounds;
    }

    /**
     * Must follow any change to the bounds rect, or the slop area stays at the old size.
     */
    public void onBoundChanged() {
        mSlopBounds.set(mBounds);
        mSlopBounds.inset(-mSlop, -mSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean sendToDelegate = false;
        boolean hit = true;
        boolean handled = false;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (mBounds.contains(x, y)) {
                    mDelegateTargeted = true;
                    sendToDelegate = true;
                } else {
                    mDelegateTargeted = false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Forwarded only if the DOWN landed in bounds; hit stays true unless the point
                // leaves the slop area.
                sendToDelegate = mDelegateTargeted;
                if (sendToDelegate) {
                    hit = mSlopBounds.contains(x, y);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = mDelegateTargeted;
                mDelegateTargeted = false;
                break;

            default:
                break;
        }

        if (sendToDelegate) {
            final View delegateView = mDelegateView;
            if (hit) {
                // Centering makes the delegate see the touch inside itself wherever it fell in the
                // bounds.
                event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
            } else {
                // A point outside the delegate, e.g. (-48,-48) for slop 24, makes it treat the
                // finger as having left.
                event.setLocation(-(mSlop * 2), -(mSlop * 2));
            }
            handled = delegateView.dispatchTouchEvent(event);
        }
        // Returns false when nothing was forwarded, leaving the event to the host view.
        return handled;
    }

}
