/*
 * A vertical nested-scrolling parent holding a top view, a navigation indicator and a ViewPager.
 * Vertical scrolls from a child first collapse or expand the top view by scrolling this layout
 * itself between 0 and mScrollOffset; only after that does the child scroll. onNestedPreScroll
 * decides when to consume a scroll. onNestedPreFling starts an OverScroller fling that
 * computeScroll replays through the clamped scrollTo. A listener receives the offset on each
 * scroll and when a nested scroll stops, plus deltas while the direction holds. Each XRecyclerView
 * target gets one RecyclerCoordinateHelper, started on its first nested scroll.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import java.util.HashMap;

import net.fenrezo.commons.R;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent, IAppbarOffsetProvider {


    /**
     * These three children are looked up by id in onFinishInflate.
     */
    private View mTop;
    private View mNav;
    private ViewPager mViewPager;

    private OverScroller mScroller;
    private int mTopViewHeight;

    /**
     * Both values are subtracted from the ViewPager height. mStickyHeight also leaves that many
     * pixels of the top view showing when fully collapsed.
     */
    private int mStickyBottom;
    private int mStickyHeight;

    /**
     * True when the latest pre-scroll delta was negative, meaning the content is moving back
     * toward the top; it sets the fling direction.
     */
    private boolean isScrollToTop = false;
    // 是否上次向上滑动
    private boolean lastIsScrollToTop = false;
    /**
     * Maximum scroll of this layout, recomputed in onSizeChanged.
     */
    private int mScrollOffset;

    private StickyNavLayoutListener mStickyNavLayoutListener;
    private NestedScrollingParentHelper mScrollingParentHelper;

    public void setStickyNavLayoutListener(StickyNavLayoutListener stickyNavLayoutListener) {
        mStickyNavLayoutListener = stickyNavLayoutListener;
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Stops any running fling so the finger takes over immediately.
        mScroller.forceFinished(true);
        if (target instanceof XRecyclerView && !mRecycleViewCompat.containsKey(target)) {
            RecyclerCoordinateHelper coordinateHelper = new RecyclerCoordinateHelper(this, (XRecyclerView) target);
            mRecycleViewCompat.put(target, coordinateHelper);
            coordinateHelper.start();
        }
        // Accepts nested scrolls on any axis.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        getScrollingParentHelper().onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.stopScroll(getScrollY());
        }
        getScrollingParentHelper().onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Collapse while dy is positive and the top is not fully hidden. Expand while dy is
        // negative, the layout is scrolled, and the child cannot scroll further up or shows its
        // first item. For example, with offset 300, scrollY 120 and dy 40, the layout moves to 160
        // and reports all 40 as consumed.
        boolean hiddenTop = dy > 0 && getScrollY() < mScrollOffset;
        boolean showTop = dy < 0 && getScrollY() > 0 && (!ViewCompat.canScrollVertically(target, -1) || isScrollTop(target));
        lastIsScrollToTop = isScrollToTop;
        isScrollToTop = dy < 0;
        // A delta is reported only when its direction matches the previous call, so the first
        // delta after a reversal is skipped.
        if (mStickyNavLayoutListener != null && lastIsScrollToTop == isScrollToTop) {
            mStickyNavLayoutListener.scrollDy(dy);
        }
        if (hiddenTop || showTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    private boolean isScrollTop(View view) {
        if (view instanceof XRecyclerView) {
            XRecyclerView recyclerView = (XRecyclerView) view;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                int position = llm.findFirstVisibleItemPosition();
                // With a refresh header, the first real item is at position 1 rather than 0.
                if (position == (recyclerView.getRefreshHeader() == null ? 0 : 1)
                        && llm.findViewByPosition(position).getTop() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        Log.d("StickyNavLayout", "onNestedFling ");
        // Flings are handled earlier, in onNestedPreFling.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Takes over only while the top is partly shown, unless the layout is already at 0 and the
        // fling goes down. Speeds below 1000 get 1500 added, so 400 becomes 1900. The sign comes
        // from isScrollToTop, not from velocityY.
        if (getScrollY() < mScrollOffset && !(getScrollY() == 0 && velocityY < 0)) {
            float newY = Math.abs(velocityY);
            if (newY < 1000) {
                newY += 1500;
            }
            if (isScrollToTop) {
                newY = -newY;
            }
            Log.d("StickyNavLayout", "onNestedPreFling " + newY);
            fling((int) newY);
            return true;
        }
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    private NestedScrollingParentHelper getScrollingParentHelper() {
        if (mScrollingParentHelper == null) {
            mScrollingParentHelper = new NestedScrollingParentHelper(this);
        }
        return mScrollingParentHelper;
    }


    private HashMap<View, RecyclerCoordinateHelper> mRecycleViewCompat = new HashMap<>();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTop = findViewById(R.id.id_stickynavlayout_topview);
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        View viewPagerTemp = findViewById(R.id.id_stickynavlayout_viewpager);

        if (!(viewPagerTemp instanceof ViewPager)) {
            throw new RuntimeException("id_stickynavlayout_viewpager must used by ViewPager !");
        } else {
            mViewPager = (ViewPager) viewPagerTemp;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the top view with unlimited height so it gets its full natural size.
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Sizes the ViewPager so that, when the layout is collapsed, the nav and pager fill the
        // visible height above the sticky areas.
        mViewPager.getLayoutParams().height = getMeasuredHeight() - mNav.getMeasuredHeight() - mStickyBottom - mStickyHeight;
        // The total height is taller than the visible area, which is what lets scrolling hide the
        // top view.
        setMeasuredDimension(getMeasuredWidth(), mTop.getMeasuredHeight() + mNav.getMeasuredHeight() + mViewPager.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTopViewHeight = mTop.getMeasuredHeight();
        // For example, a top height of 400 and a sticky height of 100 give an offset of 300.
        mScrollOffset = mTopViewHeight - mStickyHeight;
    }

    public void fling(int velocityY) {
        Log.d("StickyNavLayout", "fling getScrollY:" + getScrollY() + " velocityY:" + velocityY);
        // The fling is bounded between 0 and mScrollOffset.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mScrollOffset);
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.scroll(getScrollY());
        }
        invalidate();
    }

    public void smoothScrollTo(int distance) {
        mScroller.forceFinished(false);
        // distance is added to the current scroll position, not used as an absolute target; the
        // animation lasts 1000 ms.
        mScroller.startScroll(0, getScrollY(), 0, distance, 1000);
        invalidate();
    }

    public void setStickyBottom(int stickyBottom) {
        this.mStickyBottom = stickyBottom;
    }

    @Override
    public void scrollTo(int x, int y) {
        // The listener receives the position before the move is clamped and applied.
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.scroll(getScrollY());
        }
        if (y < 0) {
            y = 0;
        }
        if (y > mScrollOffset) {
            y = mScrollOffset;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void scrollBy(int dx, int dy) {
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.scroll(getScrollY());
        }
        super.scrollBy(dx, dy);
    }

    @Override
    public void computeScroll() {
        // Drives both flings and smoothScrollTo animations, one frame at a time.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public int getOffset() {
        return getScrollY();
    }

    public void setStickyHeight(int stickyHeight) {
        this.mStickyHeight = stickyHeight;
    }

    /**
     * scroll and stopScroll receive the layout's scrollY; scrollDy receives the raw nested delta.
     */
    public interface StickyNavLayoutListener {
        void scroll(int offset);

        void stopScroll(int offset);

        void scrollDy(int dy);
    }
}
