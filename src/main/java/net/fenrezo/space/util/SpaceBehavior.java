/*
 * Passes every nested scroll and fling callback to the standard app-bar scrolling-view behavior
 * unchanged, and writes a debug log entry tagged "SpaceBehavior" before each one. Scrolling
 * therefore behaves exactly like the parent class while the callback order can be followed in the
 * log.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SpaceBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * CoordinatorLayout builds behaviors named in a layout's layout_behavior attribute through
     * this two-argument constructor, so it must stay public with this signature.
     */
    public SpaceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        Log.d("SpaceBehavior", "onNestedPreFling ");
        // The superclass result says whether the fling was consumed before the scrolling child
        // handles it.
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        Log.d("SpaceBehavior", "onStartNestedScroll ");
        // Nested scroll and fling callbacks for this gesture reach the behavior only when this
        // returns true.
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        Log.d("SpaceBehavior", "onNestedFling ");
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Log.d("SpaceBehavior", "onNestedScroll ");
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }
}
