/*
 * Records how fast a RecyclerView was flung, using a private OverScroller, and when the list comes
 * to rest at its top it passes the remaining velocity to the nearest ancestor that implements
 * IStickyFlingParent. attachRecyclerView must run before any fling, because it creates the
 * scroller and installs both listeners. The fling listener only starts the scroller. The scroll
 * listener reads the scroller's current velocity once the list is idle at the top, stops it and
 * calls flingParentByChild.
 */
package net.fenrezo.android.common.widget.istickyfling;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class IStickyFlingHelper {
    private OverScroller mScroller;

    /**
     * Quintic ease-out curve: shifting t down by one and adding one back maps 0 to 0 and 1 to 1,
     * so t = 0.5 gives -0.03125 + 1 = 0.96875.
     */
    public static final Interpolator sQuinticInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };

    public void attachRecyclerView(@NonNull RecyclerView recyclerView) {
        mScroller = new OverScroller(recyclerView.getContext(), sQuinticInterpolator);

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // The start position of 0,0 does not matter because only the velocity is read
                // later, and the unbounded limits keep the fling from being clamped.
                mScroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                // Returning false leaves the RecyclerView to perform its own fling, so the
                // scroller only mirrors it.
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView child, int newState) {
                //第一个条件代表静止，第二个条件代表已滑到顶部
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !child.canScrollVertically(-1)) {
                    // The scroller has to be advanced to the current time first, or
                    // getCurrVelocity would not reflect the present.
                    mScroller.computeScrollOffset();
                    //获得当前速度
                    float currVelocity = mScroller.getCurrVelocity();
                    //立马结束scroller
                    mScroller.forceFinished(true);
                    //把剩余速度交给父布局
                    IStickyFlingParent parent = findParent(child);
                    if (parent != null && currVelocity != 0) {
                        // The parent gets two thirds of the leftover velocity, so 3000 becomes
                        // 2000.
                        parent.flingParentByChild(currVelocity / 1.5f);
                    }
                }
            }
        });

    }


    @Nullable
    private static IStickyFlingParent findParent(View child) {
        // Starts at the direct parent and returns the first match going up the tree, or null if no
        // ancestor matches.
        ViewParent parent = child.getParent();
        while (parent != null) {
            if (parent instanceof IStickyFlingParent) {
                return (IStickyFlingParent) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

}
