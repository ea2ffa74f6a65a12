/*
 * A LinearLayoutManager whose smooth scrolling always lands the target item at the start edge of
 * the RecyclerView, instead of the nearest edge.
 */
package net.fenrezo.xuelets.homework.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;

public class TopLayoutManager extends LinearLayoutManager {

    public TopLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // <1> 创建指定@RecyclerView.LayoutManager.this Position的 平滑滚动支持实例
        LinearSmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
        // <2> 赋值 要定位的 position;
        topSmoothScroller.setTargetPosition(position);
        // <3>  调用 开始平滑滚动
        startSmoothScroll(topSmoothScroller);
    }

    /**
     * Forces snap-to-start (-1) whichever way the scroll runs, so items below the viewport also
     * end up at the top.
     */
    private static class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }

        /**
         * With snap-to-start the parent returns boxStart - viewStart. For example, an item
         * starting at 400px in a box starting at 0 yields -400, the offset that brings it to the
         * top.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // -1: always snap the item to the start
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, -1);
        }

    }
}
