/*
 * A vertical LinearLayout that acts as a nested-scrolling parent for a top view, a sticky
 * indicator and a bottom scrolling view. In onNestedPreScroll it scrolls itself between 0 and
 * mScrollOffset before the child sees the motion, so the top view collapses first and comes back
 * only once the child is at its own top. Flings run on an OverScroller driven by computeScroll,
 * and when the top view is fully hidden the leftover velocity is passed to an IStickyFlingChild.
 * Pull-to-refresh goes to StickyRefreshViewHelper or StickyXRecylerCompat according to
 * RefreshType. The key views are found by the ids given in bindKeyViewId.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.imp.IOverScrollContainer;
import net.fenrezo.android.common.widget.istickyfling.IStickyFlingChild;
import net.fenrezo.android.common.widget.istickyfling.IStickyFlingParent;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.StickyCompatLinearLayout;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent, IOverScrollContainer, IStickyFlingParent {
    /**
     * mTopView is collapsed by scrolling, mIndicatorView sits below it, mBottomView is measured to
     * fill the remaining space, and mLoadMoreView is handed to the refresh helper.
     */
    private View mTopView;
    private View mIndicatorView;
    private View mBottomView;
    private View mLoadMoreView;
    /**
     * Set in onNestedPreFling when the target implements IStickyFlingChild. computeScroll passes
     * it the leftover fling velocity.
     */
    private IStickyFlingChild mCurrentFlingChild;

    private OverScroller mScroller;
    private int mTouchSlop;
    /**
     * The largest allowed scrollY, equal to the top view's measured height minus mStickyHeight.
     */
    private int mScrollOffset;
    /**
     * Pixels of the top view that stay on screen when it is fully collapsed. The same amount is
     * also taken off the height given to the bottom view.
     */
    private int mStickyHeight;

    /**
     * Holds the value returned by the refresh helper's onScroll during the last pre-scroll. It is
     * subtracted from the next dy and then reset.
     */
    private int fixHeight;
    private StickyNavLayoutListener mStickyNavLayoutListener;
    /**
     * True when the fling came from flingParentByChild. In that case computeScroll follows the
     * scroller directly, with no cap and no hand-off to the child.
     */
    private boolean mFlingByChild;

    private RefreshType mRefreshType;

    private NestedScrollingParentHelper mScrollingParentHelper;
    private StickyRefreshViewHelper mStickyRefreshHelper;
    private StickyRefreshListenerHelper mRefreshListenerHelper = new StickyRefreshListenerHelper();

    /**
     * Changed only through changeState, which allows a single step forward or a reset to NONE.
     */
    private RefreshState mRefreshState = RefreshState.NONE;

    private StickyXRecylerCompat mXRecylerCompat;


    /**
     * True when the last pre-scroll had a negative dy (finger moving down). The fling methods use
     * it to choose a direction.
     */
    private boolean isScrollToTop = false;

    //juseLess
    @Deprecated
    public void setStickyBottom(int stickyBottom) {
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(LinearLayout.VERTICAL);
        mScroller = new OverScroller(context);
        mStickyRefreshHelper = new StickyRefreshViewHelper();
        mStickyRefreshHelper.setListenerHelper(mRefreshListenerHelper);
        mXRecylerCompat = new StickyXRecylerCompat(this);

        // Must run after both refresh helpers are created, because setRefreshType clears them or
        // initialises them.
        setRefreshType(RefreshType.REFRESH_HEADER);
    }

    public enum RefreshType {
        NONE,
        RECYCLER_VIEW,
        REFRESH_HEADER
    }

    public enum RefreshState {
        NONE,
        PULL_DOWN_TO_REFRESH,
        REFRESHING,
        REFRESH_FINISH
    }

    @Override
    public int getNestedScrollAxes() {
        return View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Rejects any nested scroll that does not include the vertical axis.
        if ((getNestedScrollAxes() & nestedScrollAxes) == 0) {
            return false;
        }

        // Stops any running fling, so a new touch takes over from the current scroll position.
        mScroller.forceFinished(true);

        switch (mRefreshType) {
            case RECYCLER_VIEW:
                mXRecylerCompat.onStart(target);
                break;
            case REFRESH_HEADER:
                mStickyRefreshHelper.onStart(target, mLoadMoreView, mTopView);
                break;
        }

        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        getScrollingParentHelper().onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        // Reports the final scrollY before the refresh helper resets its view.
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.onTotalScrollStop(this, getScrollY());
        }
        getScrollingParentHelper().onStopNestedScroll(target);
        mStickyRefreshHelper.resetView();
    }

    /**
     * Left empty because all parent movement happens in onNestedPreScroll.
     */
    @Override
    public void onNestedScroll(@NonNull View target,
                               int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy,
                                  @NonNull int[] consumed) {

        // rawDy keeps the full movement, so it can be reported as consumed even though dy is
        // adjusted by fixHeight.
        final int rawDy = dy;
        dy -= fixHeight;
        // hideTop is true when the finger moves up while the top view is not fully collapsed.
        // showTop is true when the finger moves down while it is partly hidden and the child is at
        // its own top.
        boolean hideTop = dy > 0 && getScrollY() < mScrollOffset;
        boolean showTop = dy < 0 && getScrollY() > 0 && canTargetViewScrollDown(target);

        // A mostly horizontal move past the slop is left to the child. This return comes before
        // fixHeight is reset, so the carried value survives.
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > mTouchSlop) {
            return;
        }
        isScrollToTop = dy < 0;

        fixHeight = 0;

        //顶部以及隐藏 slayout尺寸 不动
        //顶部未隐藏 且 childiew 滑动不到底 （recyclerview拦截滑动事件） slayout进行滑动
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.onTotalScrollDy(this, dy);
        }
        // If neither case applies, or a refresh is running, the layout itself does not move. With
        // REFRESH_HEADER and the child at its top, dy goes to the refresh helper instead, and a
        // nonzero result marks the whole raw dy as consumed.
        if ((!hideTop && !showTop) || mStickyRefreshHelper.isOnRefreshing()) {
            if (mRefreshType == RefreshType.REFRESH_HEADER && canTargetViewScrollDown(target)) {
                fixHeight = mStickyRefreshHelper.onScroll(dy);
                if (fixHeight != 0) {
                    consumed[1] = rawDy;
                }
            }
        } else {
            // View.scrollBy goes through the overridden scrollTo, so the result is clamped. For
            // example, with mScrollOffset 300, scrollY 290 and dy 30, the layout stops at 300, yet
            // all of rawDy is reported as consumed.
            scrollBy(0, dy);
            consumed[0] = dx;
            consumed[1] = rawDy;
        }
        // Targets implementing StickyRefreshCompatImp never carry fixHeight over to the next
        // event.
        if (target instanceof StickyRefreshViewHelper.StickyRefreshCompatImp) {
            fixHeight = 0;
        }
    }

    public void refresh() {
        // A programmatic refresh starts only from NONE. It animates the helper from its normal
        // height to its refresh-tip height over 250 ms and resets the view when the animation
        // ends.
        if (mRefreshState != RefreshState.NONE) {
            return;
        }
        mStickyRefreshHelper.start(mLoadMoreView, mTopView);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mStickyRefreshHelper.getNormalHeight(), mStickyRefreshHelper.getRefreshTipHeight());
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                mStickyRefreshHelper.onScrollByHeight(val);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mStickyRefreshHelper.resetView();
            }
        });
        valueAnimator.start();
    }

    /**
     * Returns true when the target view is at its top and cannot scroll further up.
     */
    public boolean canTargetViewScrollDown(View targetView) {
        if (targetView instanceof XRecyclerView) {
            return StickyXRecylerCompat.isRecyclerViewOnTop(targetView);
        }
        return !targetView.canScrollVertically(-1);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // A LoadingIndicatorView is added inside a StickyCompatLinearLayout, which takes over the
        // child's layout params. The same params are passed for both views.
        if (child instanceof LoadingIndicatorView) {
            StickyCompatLinearLayout stickyCompatLinearLayout = new StickyCompatLinearLayout(getContext());
            stickyCompatLinearLayout.addView(child, params);
            stickyCompatLinearLayout.setLayoutParams(child.getLayoutParams());
            super.addView(stickyCompatLinearLayout, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {

        // When resetView returns false, the fling is consumed here and neither the layout nor the
        // child flings.
        if (!mStickyRefreshHelper.resetView()) {
            return true;
        }
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            return false;
        }
        //refreshing
        if (mStickyRefreshHelper.isOnRefreshing()) {
            return true;
        }

        // The fling goes to the layout only while the top view is not fully collapsed, except when
        // the layout is at 0 and the fling points down. An XRecyclerView that is not at its top
        // keeps the fling for itself.
        if (getScrollY() < mScrollOffset
                && !(getScrollY() == 0 && velocityY < 0)) {
            if (target instanceof XRecyclerView) {
                if (!StickyXRecylerCompat.isRecyclerViewOnTop(target)) {
                    return false;
                }
            }
            if (target instanceof IStickyFlingChild) {
                mCurrentFlingChild = (IStickyFlingChild) target;
            }
            flingParent(velocityY);
            return true;
        }
        return false;
    }

    @Override
    public void flingParentByChild(float velocityY) {
        // Acts only after a downward drag. It always flings with a negative velocity, which
        // scrolls the top view back into view.
        if (!isScrollToTop)
            return;
        mFlingByChild = true;
        fling((int) -Math.abs(velocityY));
    }

    private void flingParent(float velocityY) {
        mFlingByChild = false;
        velocityY = Math.abs(velocityY);
        // Slow flings are boosted, so 600 becomes 2100, while 1000 or more is used unchanged.
        if (velocityY < 1000) {
            velocityY += 1500;
        }
        fling((int) (isScrollToTop ? -velocityY : velocityY));
    }

    public void fling(int velocityY) {
        // The Y bounds are left open here. scrollTo and computeScroll apply the real limits.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        invalidate();
    }

    public void setRefreshType(RefreshType refreshType) {
        this.mRefreshType = refreshType;
        // Each branch clears the helpers that the chosen type does not use. REFRESH_HEADER also
        // re-initialises the view helper on this layout. findView calls this again so the helpers
        // pick up newly found views.
        switch (mRefreshType) {
            case RECYCLER_VIEW:
                mStickyRefreshHelper.clear();
                break;
            case REFRESH_HEADER:
                mStickyRefreshHelper.clear();
                mStickyRefreshHelper.init(this);
                mXRecylerCompat.clear();
                break;
            case NONE:
                mXRecylerCompat.clear();
                mStickyRefreshHelper.clear();
                break;
        }
    }

    private NestedScrollingParentHelper getScrollingParentHelper() {
        if (mScrollingParentHelper == null) {
            mScrollingParentHelper = new NestedScrollingParentHelper(this);
        }
        return mScrollingParentHelper;
    }

    private int mTopViewId;
    private int mStickyViewId;
    private int mScrollViewId;
    private int mOverRefreshViewId;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped when bindKeyViewId has already found the views.
        if (mTopView == null) {
            findView();
        }
    }

    public void bindKeyViewId(int topViewId, int stickyViewId, int scrollViewId, int overRefreshViewId) {
        mTopViewId = topViewId;
        mStickyViewId = stickyViewId;
        mScrollViewId = scrollViewId;
        mOverRefreshViewId = overRefreshViewId;

        findView();
    }

    public void findView() {
        mTopView = findViewById(mTopViewId);
        mIndicatorView = findViewById(mStickyViewId);
        mBottomView = findViewById(mScrollViewId);
        mLoadMoreView = findViewById(mOverRefreshViewId);
        initScrollOffset();
        setRefreshType(mRefreshType);
        if (mBottomView instanceof ViewPager) {
            mRefreshListenerHelper.setViewPager((ViewPager) mBottomView);
        }
    }

    @Deprecated
    public void setOnStickyLayoutRefresh(StickyRefreshViewHelper.OnStickyLayoutRefreshListener listener) {
        mStickyRefreshHelper.setOnStickyLayoutRefresh(listener);
    }

    public void setOnStickyStretchHeight(StickyRefreshViewHelper.OnStickyStretchHeightListener listener) {
        mStickyRefreshHelper.setOnStickyStretchHeightListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The layout's own size is taken directly from the measure specs, regardless of its
        // content.
        setMeasuredDimension(width, height);
        measureTopView(widthMeasureSpec);
        measureIndicator(widthMeasureSpec, heightMeasureSpec);
        // The bottom view gets what is left below the sticky strip and the indicator. For example,
        // 1920 - 100 - 120 gives 1800, so at full collapse the three together fill the layout.
        height -= mStickyHeight;
        if (mIndicatorView != null) {
            height -= mIndicatorView.getMeasuredHeight();
        }
        if (mBottomView != null) {
            mBottomView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(width), MeasureSpec.EXACTLY)
                    , MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Recomputed here because the top view's measured height may have just changed.
        initScrollOffset();
    }

    private void measureTopView(int widthMeasureSpec) {
        if (mTopView == null) {
            return;
        }

        View targetView = mTopView;
        // Walks up to the ancestor that is a direct child of this layout and measures it with an
        // unspecified height, so the top view takes its full content height.
        while (targetView.getParent() != this) {
            targetView = (View) targetView.getParent();
        }

        targetView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private void measureIndicator(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIndicatorView == null) {
            return;
        }

        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mIndicatorView.getLayoutParams();
        final int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);

        int childHeightMeasureSpec =
                getChildMeasureSpec(heightMeasureSpec, getTop() + getPaddingBottom() + params.topMargin + params.bottomMargin, params.height);

        mIndicatorView.measure(widthSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initScrollOffset();
    }

    private void initScrollOffset() {
        if (mTopView != null) {
            // For example, a top view of 600 with a sticky height of 100 gives a maximum scroll of
            // 500.
            mScrollOffset = mTopView.getMeasuredHeight() - mStickyHeight;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps y to the range 0 to mScrollOffset, and notifies the listener only when the
        // position actually changes.
        if (y < 0) {
            y = 0;
        }
        if (y > mScrollOffset) {
            y = mScrollOffset;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
            if (mStickyNavLayoutListener != null) {
                mStickyNavLayoutListener.onHeadScroll(this, getScrollY());
            }
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // super.scrollBy routes through the clamped scrollTo above, and the listener is then
        // notified again here.
        super.scrollBy(x, y);
        if (mStickyNavLayoutListener != null) {
            mStickyNavLayoutListener.onHeadScroll(this, getScrollY());
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            float currentVelocity = mScroller.getCurrVelocity();
            // A child-started fling just tracks the scroller. Otherwise the layout moves only
            // until mScrollOffset, and postInvalidate keeps the next frame coming.
            if (mFlingByChild) {
                scrollTo(0, mScroller.getCurrY());
                postInvalidate();
            } else if (getScrollY() < mScrollOffset) {
                scrollTo(0, Math.min(mScroller.getCurrY(), mScrollOffset));
                postInvalidate();
            } else if (currentVelocity != 0 && mCurrentFlingChild != null) {
                mScroller.forceFinished(true);
                mCurrentFlingChild.flingChild(currentVelocity / 1.5f);
            }
        }
    }

    public void setStickyHeight(int stickyHeight) {
        // Does not recompute mScrollOffset; the new value takes effect at the next measure or size
        // change.
        this.mStickyHeight = stickyHeight;
    }

    public void setStickyNavLayoutListener(StickyNavLayoutListener stickyNavLayoutListener) {
        mStickyNavLayoutListener = stickyNavLayoutListener;
    }

    public void refreshComplete() {
        if (mStickyRefreshHelper != null) {
            mStickyRefreshHelper.refreshComplete();
        }
    }

    public void addRefreshListener(StickyRefreshListenerHelper.OnRefreshListener listener) {
        mRefreshListenerHelper.addOnChildRefreshListener(listener);
    }

    public void removeChildRefreshListener(StickyRefreshListenerHelper.OnRefreshListener listener) {
        mRefreshListenerHelper.removeOnChildRefreshListener(listener);
    }

    public void setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType type) {
        mRefreshListenerHelper.setType(type);
    }

    public void setCompleteListener(StickyRefreshListenerHelper.OnRefreshCompleteListener listener) {
        mRefreshListenerHelper.setCompleteListener(listener);
    }

    public int getStickyPosition() {
        return mScrollOffset;
    }

    @Override
    public boolean canOverScroll(float velocityY, View child) {
        // Returns true only for a negative velocity while the top view is fully collapsed.
        if (velocityY >= 0) {
            return false;
        }

        boolean topHide = getScrollY() < mScrollOffset;
        return !topHide;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshState == RefreshState.REFRESHING;
    }

    void changeState(RefreshState refreshState) {
        if (mRefreshState == refreshState) {
            return;
        }
        if (refreshState != RefreshState.NONE) {
            // Only a step of exactly one ordinal forward is accepted, NONE to PULL_DOWN_TO_REFRESH
            // to REFRESHING to REFRESH_FINISH, while any state may return to NONE. For example,
            // going from NONE straight to REFRESHING is ignored.
            if (refreshState.ordinal() - mRefreshState.ordinal() != 1) {
                return;
            }
        }
        mRefreshState = refreshState;
    }

    public abstract static class StickyNavLayoutScrollStateListener implements StickyNavLayoutListener {
        private int offset;

        public StickyNavLayoutScrollStateListener(int offset) {
            this.offset = offset;
        }

        public StickyNavLayoutScrollStateListener() {

        }

        @Override
        public void onHeadScroll(StickyNavLayout stickyNavLayout, int headerMoveDy) {
            // Runs on every scroll change, not only when the state flips. With a sticky position
            // of 500 and an offset of 50, onReachTop fires at any scroll of 450 or more.
            if (stickyNavLayout.getStickyPosition() - offset <= headerMoveDy) {
                onReachTop();
            } else {
                onLeaveTop();
            }
        }

        @Override
        public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int totalScrollDy) {

        }

        @Override
        public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int headerMoveDy) {

        }

        public abstract void onReachTop();

        public abstract void onLeaveTop();
    }

    /**
     * onHeadScroll receives scrollY after the layout moves, onTotalScrollDy receives each adjusted
     * pre-scroll dy, and onTotalScrollStop receives scrollY when a nested scroll ends.
     */
    public interface StickyNavLayoutListener {
        void onHeadScroll(StickyNavLayout stickyNavLayout, int headerMoveDy);

        void onTotalScrollDy(StickyNavLayout stickyNavLayout, int totalScrollDy);

        void onTotalScrollStop(StickyNavLayout stickyNavLayout, int headerMoveDy);
    }
}
