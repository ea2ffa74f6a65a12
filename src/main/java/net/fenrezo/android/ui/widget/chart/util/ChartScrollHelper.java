/*
 * Centres items of a horizontally scrolling RecyclerView whose items all have the same width, such
 * as a date axis under a chart. attachToRecyclerView must run before any other method, because all
 * of them use the stored RecyclerView and item width. A LinearSnapHelper subclass snaps flings so
 * the child nearest the centre settles there. It also supplies the centre and distance maths that
 * scrollToMiddle and findCenterView reuse. Positions already on screen are smooth-scrolled into
 * the middle, while off-screen ones are jumped to with an offset and then corrected.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 使用示例，需要新建一个嵌套在RecyclerView的recyclerView设置固定宽度，每个item设置固定宽度
 * <LinearLayout
 * android:id="@+id/chart_ll_monthContainer"
 * android:layout_width="match_parent"
 * android:layout_height="@dimen/chart_x_axis_container_height"
 * android:orientation="vertical">
 * <p>
 * <include layout="@layout/line_horizontal" />
 * <p>
 * <android.support.v7.widget.RecyclerView
 * android:id="@+id/chart_rv_date"
 * android:layout_width="@dimen/chart_x_axis_rv_width"
 * android:layout_height="match_parent" />
 * <p>
 * </LinearLayout>
 * <p>
 * 代码
 * <p>
 * ChartScrollHelper mScrollHelper = new ChartScrollHelper();
 * mScrollHelper.attachToRecyclerView(mRecyclerView, mItemWidth);
 */

public class ChartScrollHelper {

    /**
     * Caches its orientation helpers from the first layout manager it is given.
     */
    private ExcludeDecorationLinearSnapHelper mSnapHelper;
    private RecyclerView mRecyclerView;//嵌套的RecyclerView

    /**
     * Turns the container centre into a start offset for the target item, so every item must be
     * this wide.
     */
    private int mItemWidth;//Item宽度，仅支持ItemWidth是固定的

    public ChartScrollHelper() {
        mSnapHelper = new ExcludeDecorationLinearSnapHelper();
    }

    /**
     * 把这个辅助类挂载在RecyclerView上，主要是为了获取到recyclerView
     */
    public void attachToRecyclerView(@NonNull RecyclerView recyclerView, int itemWidth) throws IllegalStateException {
        mRecyclerView = recyclerView;
        // SnapHelper throws IllegalStateException if the RecyclerView already has an
        // OnFlingListener set.
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mItemWidth = itemWidth;
    }

    /**
     * 把指定位置对应的view滚动到中间，如果找不到,则
     * 滚动到指定位置，然后加上个偏移
     */
    public void scrollToMiddle(int position) {
        //判断是否存在
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        // The cast assumes the list uses a LinearLayoutManager.
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        // With no visible items, the method only scrolls back by half an item width and stops.
        if (firstPos == -1 || lastPos == -1) {
            mRecyclerView.scrollBy(-mItemWidth / 2, 0);
            return;
        }
        // Places the target's start at the centre minus half an item. For example, a 400-wide
        // container with no padding and 80-wide items gives offset 160, so the item spans 160–240
        // and its middle sits at 200.
        if (position < firstPos || position > lastPos) {
            //滚动到指定位置，同时带上偏移位置
            OrientationHelper helper = mSnapHelper.getHorizontalHelper(layoutManager);
            layoutManager.scrollToPositionWithOffset(position, mSnapHelper.getContainerCenter(layoutManager,
                    helper) - helper.getStartAfterPadding() - mItemWidth / 2);
            // If the view is already laid out, any distance still left to the centre is scrolled
            // off at once, without animation.
            View targetView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (targetView != null) {
                int dis = mSnapHelper.distanceToCenter(layoutManager, targetView, mSnapHelper.getHorizontalHelper(layoutManager));
                if (dis != 0) {
                    mRecyclerView.scrollBy(dis, 0);
                }
            }
        } else {
            // A visible target is centred with an animated scroll, and the method returns quietly
            // if its view cannot be found.
            View targetView = mRecyclerView.getLayoutManager().findViewByPosition(position);
            if (targetView == null) {
                return;
            }
            scrollToMiddle(targetView);
        }
    }

    /**
     * 将指定view 滚动到中间，采用动画
     */
    public void scrollToMiddle(View targetView) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // A positive distance means the child's centre is to the right of the container centre.
        // Scrolling by that amount along x brings the child to the middle.
        mRecyclerView.smoothScrollBy(mSnapHelper.distanceToCenter(mRecyclerView.getLayoutManager(), targetView,
                mSnapHelper.getHorizontalHelper(layoutManager)), 0, new AccelerateDecelerateInterpolator());
    }

    /**
     * 获取待滚动到中间的View
     */
    public View findCenterView() {
        // Delegates to the subclass, which picks the child whose centre is nearest the container
        // centre.
        return mSnapHelper.findSnapView(mRecyclerView.getLayoutManager());
    }

    /**
     * 寻找所处的中间位置
     */
    public int findCenterViewPosition() {
        View temp = findCenterView();
        if (temp != null) {
            // With no child to pick, the method falls back to position 0.
            return mRecyclerView.getChildAdapterPosition(temp);
        }
        return 0;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Must match the real item width, because scrollToMiddle uses it to compute offsets.
     */
    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    /**
     * Measures children by their view bounds plus layout margins, without item decoration insets.
     * The outer helper also calls its distance methods directly to do its own centring.
     */
    private static class ExcludeDecorationLinearSnapHelper extends LinearSnapHelper {
        // Orientation helpers are lazily created.
        private OrientationHelper mVerticalHelper;
        private OrientationHelper mHorizontalHelper;

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // Vertical scrolling is checked first, so a manager that scrolls both ways is treated
            // as vertical here. calculateDistanceToFinalSnap, by contrast, fills both axes.
            if (layoutManager.canScrollVertically()) {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }

            return null;
        }

        private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            final int center = getContainerCenter(layoutManager, helper);

            // Starting at MAX_VALUE means the first child always wins the first comparison. On
            // ties, the earlier child in layout order is kept.
            int absClosest = Integer.MAX_VALUE;

            //筛选出距离中心点最短的一个view
            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childCenter = getChildCenter(layoutManager, child);
                int absDistance = Math.abs(childCenter - center);
                //筛选最小的距离
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(
                @NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            // The distance on each axis stays zero unless the manager scrolls that way. SnapHelper
            // scrolls the list by these amounts after a fling.
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView,
                        getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView,
                        getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        /**
         * 求的控件目标view与中心点之间的距离
         */
        int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                             View targetView, OrientationHelper helper) {
            final int childCenter = getChildCenter(layoutManager, targetView);
            final int containerCenter = getContainerCenter(layoutManager, helper);
            // A child spanning 160–240 in a 0–400 container gives 200 − 200 = 0. One at 240–320
            // gives 80, and scrolling by +80 brings it to the centre.
            return childCenter - containerCenter;
        }

        /**
         * 获取目标view中心点的坐标
         */
        private int getChildCenter(@NonNull RecyclerView.LayoutManager layoutManager, View child) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childStart;
            int childSize;
            if (layoutManager.canScrollHorizontally()) {
                // Margins on both sides are included, so unequal margins shift the centre used
                // away from the view's own middle.
                childStart = child.getLeft() - layoutParams.leftMargin;
                childSize = child.getMeasuredWidth();
                childSize += layoutParams.leftMargin + layoutParams.rightMargin;
            } else {
                childStart = child.getTop() - layoutParams.topMargin;
                childSize = child.getMeasuredHeight();
                childSize += layoutParams.topMargin + layoutParams.bottomMargin;
            }
            return childStart + (childSize / 2);
        }

        /**
         * 获取控件中心点坐标
         */
        private int getContainerCenter(@NonNull RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            final int containerSize;
            // With clipToPadding, the centre is the middle of the padded area, so start padding 20
            // and total space 360 give 200. Otherwise it is half of the end coordinate.
            if (layoutManager.getClipToPadding()) {
                containerSize = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerSize = helper.getEnd() / 2;
            }
            return containerSize;
        }

        private OrientationHelper getVerticalHelper(
                @NonNull RecyclerView.LayoutManager layoutManager) {
            // The helper is created once and reused, and a layout manager passed later is not
            // checked against the cached one.
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mVerticalHelper;
        }

        private OrientationHelper getHorizontalHelper(
                @NonNull RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }
    }


}
