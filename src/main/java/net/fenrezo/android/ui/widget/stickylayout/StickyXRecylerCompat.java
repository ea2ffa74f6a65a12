/*
 * Gives each XRecyclerView passed to onStart its own RecyclerCoordinateHelper. This object is the
 * helper's offset provider and reports the StickyNavLayout's vertical scroll. A static check tells
 * whether a recycler is scrolled to its very top.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;

public class StickyXRecylerCompat implements IAppbarOffsetProvider {
    /**
     * Keyed by the scrolling view, so each recycler gets a single helper, started when it is
     * created.
     */
    private HashMap<View, RecyclerCoordinateHelper> mRecycleViewCompat = new HashMap<>();
    private StickyNavLayout mStickyNavLayout;

    public StickyXRecylerCompat(StickyNavLayout layout) {
        mStickyNavLayout = layout;
    }

    public void onStart(View scrollingView) {
        if (scrollingView instanceof XRecyclerView) {
            //此过程不会创建多个
            if (!mRecycleViewCompat.containsKey(scrollingView)) {
                RecyclerCoordinateHelper helper = new RecyclerCoordinateHelper(this, ((XRecyclerView) scrollingView));
                mRecycleViewCompat.put(scrollingView, helper);
                helper.start();
            }
        }
    }

    /**
     * Views that are not XRecyclerViews count as on top, and non-linear layout managers never do.
     * The first real item is position 1 when a refresh header exists, because the header takes
     * position 0. The recycler is on top only if that item's top equals the padding top.
     */
    public static boolean isRecyclerViewOnTop(View scrollingView) {
        if (scrollingView instanceof XRecyclerView) {
            XRecyclerView recycleView = (XRecyclerView) scrollingView;
            RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return false;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int targetItem = recycleView.getRefreshHeader() == null ? 0 : 1;
            if (firstVisibleItemPosition == targetItem) {
                View firstVisibleChild = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                int itemTop = firstVisibleChild.getTop();
                int startLine = recycleView.getPaddingTop();
                return itemTop == startLine;
            }
            return false;
        }
        return true;
    }

    /**
     * Forgets all helpers, so the next onStart creates new ones.
     */
    public void clear() {
        mRecycleViewCompat.clear();
    }

    @Override
    public int getOffset() {
        return mStickyNavLayout.getScrollY();
    }
}
