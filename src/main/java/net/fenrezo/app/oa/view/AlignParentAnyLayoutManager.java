/*
 * A LinearLayoutManager whose smooth scrolling always snaps with preference 0, which is
 * LinearSmoothScroller's SNAP_TO_ANY. A target that is already fully visible does not move, and
 * any other target scrolls the shortest distance needed to show it.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;

public class AlignParentAnyLayoutManager extends LinearLayoutManager {

    public AlignParentAnyLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built for every request because a smooth scroller's target is set once
        // per run.
        TopSmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
        topSmoothScroller.setTargetPosition(position);

        startSmoothScroll(topSmoothScroller);
    }

    private static class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // always use snap preference 0, ignoring the requested one
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, 0);
        }
    }
}
