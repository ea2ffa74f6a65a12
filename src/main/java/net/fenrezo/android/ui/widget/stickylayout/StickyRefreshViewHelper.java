/*
 * Tracks how far a pull-down header above a StickyNavLayout is stretched and turns a long enough
 * drag into a refresh. onStart or start binds the top view and the header implementation. onScroll
 * then turns each drag step into a height, clamps it, and reports the stretch to the header and to
 * the stretch listener. On release, resetView either animates back or dispatches the refresh and
 * resets the attached XRecyclerViews' load-more. The listener helper calls refreshComplete when
 * all of its listeners finish. init(StickyNavLayout) must be called first, because onScroll
 * returns 0 without a layout and the reset path uses it.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.header.IStickyRefreshHeaderImp;
import net.fenrezo.android.ui.widget.stickylayout.header.SimpleImageRefreshHeader;

/**
 * sticky 刷新view 帮助类
 */
public class StickyRefreshViewHelper {
    /**
     * The same ±15 step limit also appears as a literal in onScroll.
     */
    public static final int max = 15;
    public static final int min = -15;

    /**
     * 当前view高度
     */
    private int mCurrentHeight;

    /**
     * Whether drags currently resize the header; set from the header's startScroll on each start
     * and cleared by resetView after a release.
     */
    private boolean isScrollRefresh;

    /**
     * 正常时候 顶部需要loadmore 的 view 本身
     */
    private View mLoadMoreTop;

    /**
     * 顶部view正常状态的高度
     */
    private int mNormalHeight;

    /**
     * 刷新状态的高度, 即达到刷新需要的高度
     */
    private int mRefreshHeight;

    /**
     * 已接入的 XRecyclerView,刷新时重置其加载更多状态
     */
    private List<XRecyclerView> mRecyclerArray = new ArrayList<>();

    private OnStickyLayoutRefreshListener mOnStickyLayoutRefresh;

    private OnStickyStretchHeightListener mOnStickyStretchHeightListener;

    private IStickyRefreshHeaderImp mIStickyRefreshHeader;

    private StickyNavLayout mLayout;

    private StickyRefreshListenerHelper mListenerHelper;

    /**
     * Registers this helper back on the listener helper so that it can call refreshComplete here.
     */
    public void setListenerHelper(StickyRefreshListenerHelper listenerHelper) {
        mListenerHelper = listenerHelper;
        mListenerHelper.setRefreshViewHelper(this);
    }

    /**
     * @param scrollingView The scrollable view about to be scrolled
     * @param tipTopView    提示框所在view
     * @param loadMoreTop   原始loadmoreview
     */
    public void onStart(View scrollingView, View tipTopView, View loadMoreTop) {
        // Turns off the XRecyclerView's own pull refresh so that only this header reacts, and
        // remembers each recycler once so its load-more can be reset when a refresh starts.
        if (scrollingView instanceof XRecyclerView) {
            XRecyclerView xRecyclerView = (XRecyclerView) scrollingView;
            xRecyclerView.setPullRefreshEnabled(false);
            if (!mRecyclerArray.contains(scrollingView)) {
                mRecyclerArray.add(xRecyclerView);
            }
        }

        mLoadMoreTop = loadMoreTop;

        // The header is created once and kept until clear(); later calls with a different
        // tipTopView do not replace it.
        if (mIStickyRefreshHeader == null) {
            if (tipTopView instanceof IStickyRefreshHeaderImp) {
                mIStickyRefreshHeader = (IStickyRefreshHeaderImp) tipTopView;
            } else {
                mIStickyRefreshHeader = new SimpleImageRefreshHeader(tipTopView);
            }
        }
        isScrollRefresh = (mIStickyRefreshHeader == null || mIStickyRefreshHeader.startScroll());
        // Cancels a running reset animation so that the new drag owns the height.
        if (isScrollRefresh) {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
                mValueAnimator = null;
            }
        }
    }

    /**
     * Unlike onStart, this measures the heights immediately through init(), so loadMoreTop must
     * not be null.
     */
    public void start(View tipTopView, View loadMoreTop) {
        mLoadMoreTop = loadMoreTop;

        if (mIStickyRefreshHeader == null) {
            if (tipTopView instanceof IStickyRefreshHeaderImp) {
                mIStickyRefreshHeader = (IStickyRefreshHeaderImp) tipTopView;
            } else {
                mIStickyRefreshHeader = new SimpleImageRefreshHeader(tipTopView);
            }
        }
        isScrollRefresh = mIStickyRefreshHeader.startScroll();

        init();
    }

    void setOnStickyLayoutRefresh(OnStickyLayoutRefreshListener l) {
        mOnStickyLayoutRefresh = l;
    }

    public void setOnStickyStretchHeightListener(OnStickyStretchHeightListener l) {
        mOnStickyStretchHeightListener = l;
    }

    /**
     * Does nothing until a header is bound; otherwise mLayout must already be set.
     */
    public void refreshComplete() {
        if (mIStickyRefreshHeader != null) {
            mLayout.changeState(StickyNavLayout.RefreshState.REFRESH_FINISH);
            if (mIStickyRefreshHeader.isResetAfterComplete()) {
                startReset();
            }
            mIStickyRefreshHeader.refreshComplete();
        }
    }

    /**
     * @param stickyNavLayout 所属的 StickyNavLayout
     */
    public void init(StickyNavLayout stickyNavLayout) {
        mLayout = stickyNavLayout;
    }

    /**
     * 处理滚动事件
     *
     * @param dy 滚动偏移量
     */
    int onScroll(int dy) {
        // Stretching happens only while the layout itself is scrolled to its top.
        if (mLayout == null || mLayout.getScrollY() != 0) {
            return 0;
        }
        if (mLoadMoreTop == null || mIStickyRefreshHeader == null) {
            return 0;
        }
        if (dy == 0 || !isScrollRefresh) {
            return 0;
        }
        mLayout.changeState(StickyNavLayout.RefreshState.PULL_DOWN_TO_REFRESH);
        init();
        // Example: normal height 100 and refresh height 180, with no max (getMaxScrollHeight below
        // 0), and dy -40. The step is clamped to -15, so if adjustScrollRate returns it unchanged,
        // the height becomes 115 and 15 is returned.
        int adjustDy = dy > 0 ? Math.min(15, dy) : Math.max(-15, dy);

        adjustDy = mIStickyRefreshHeader.adjustScrollRate(adjustDy);

        // A negative dy (pulling down) grows the height.
        mCurrentHeight -= adjustDy;
        if (mIStickyRefreshHeader.getMaxScrollHeight() < 0) {
            mCurrentHeight = Math.min(mRefreshHeight, mCurrentHeight);
        } else {
            // Caps the stretch at the header's maximum: with normal 100, max 50 and a height of
            // 170, this gives 100 + min(70, 50) = 150.
            mCurrentHeight = mNormalHeight + Math.min(mCurrentHeight - mNormalHeight, mIStickyRefreshHeader.getMaxScrollHeight());
        }
        mCurrentHeight = Math.max(mCurrentHeight, mNormalHeight);

        changeTopViewHeight();
        // Returns the applied step with its sign flipped.
        return -adjustDy;
    }

    /**
     * @param newHeight mCurrentHeight - newHeight = dy,以dy为偏移量
     */
    int onScrollByHeight(int newHeight) {
        // Example: with the current height 120 and newHeight 150, dy is -30, so the height grows
        // by at most 15 in this call.
        int dy = mCurrentHeight - newHeight;
        return onScroll(dy);
    }

    /**
     * With a header bound, the header decides; otherwise any stretch counts as refreshing.
     */
    boolean isOnRefreshing() {
        if (mIStickyRefreshHeader != null) {
            return mIStickyRefreshHeader.isRefreshPrepare();
        }
        return mCurrentHeight != mNormalHeight;
    }

    /**
     * 赋值顶部view的正常高度和刷新高度
     */
    private void init() {
        // A normal height of 0 means not yet measured; clear() resets it, and a view measured at 0
        // is measured again on every call.
        if (mNormalHeight == 0) {
            mNormalHeight = mLoadMoreTop.getMeasuredHeight();
            mRefreshHeight = mNormalHeight + mIStickyRefreshHeader.getRefreshHeight();
            mCurrentHeight = mNormalHeight;
        }
    }

    /**
     * 根据当前高度调整顶部伸缩
     */
    private void changeTopViewHeight() {
        if (mOnStickyStretchHeightListener != null) {
            mOnStickyStretchHeightListener.onStretchHeight(mCurrentHeight - mNormalHeight);
        }
        if (mIStickyRefreshHeader != null) {
            mIStickyRefreshHeader.onSizeChange(mCurrentHeight - mNormalHeight);
        }
    }

    /**
     * @return true 可以继续滚动; false 不可滚动
     */
    boolean resetView() {
        // Returns true when the layout may keep scrolling normally.
        if (!isScrollRefresh) {
            return true;
        }
        if (mRefreshHeight == 0 || mCurrentHeight == 0) {
            return true;
        }

        isScrollRefresh = false;

        // Leaves the header open only when the refresh height was reached and the header resets on
        // completion; otherwise it animates back right away.
        if (mCurrentHeight < mRefreshHeight || mIStickyRefreshHeader == null || !mIStickyRefreshHeader.isResetAfterComplete()) {
            startReset();
        }

        dispatchRefresh();

        // Returns false when this release triggered a refresh.
        return mCurrentHeight < mRefreshHeight;
    }

    /**
     * 复位,弹性动画
     */
    private void startReset() {
        // Nothing is stretched, so only the state is reset.
        if (mCurrentHeight == mNormalHeight) {
            mLayout.changeState(StickyNavLayout.RefreshState.NONE);
            return;
        }
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        // Animates over 200 ms from the current height to the normal height, and each frame
        // updates the listeners.
        mValueAnimator = ValueAnimator.ofInt(mCurrentHeight, mNormalHeight);
        mValueAnimator.setDuration(200);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentHeight = (int) animation.getAnimatedValue();
                changeTopViewHeight();
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mValueAnimator = null;
                mLayout.changeState(StickyNavLayout.RefreshState.NONE);
            }
        });
        mValueAnimator.start();
    }

    private ValueAnimator mValueAnimator;

    private void dispatchRefresh() {

        // Unmeasured heights or a short pull dispatch nothing.
        if (mRefreshHeight == 0) {
            return;
        }

        if (mCurrentHeight < mRefreshHeight) {
            return;
        }

        // The listener helper may finish synchronously, in which case refreshComplete runs before
        // the header's startRefresh below.
        mLayout.changeState(StickyNavLayout.RefreshState.REFRESHING);

        //恢复所有的的RecycleView 正常状态
        resetRecyclerViewLoadMore();
        if (mListenerHelper != null) {
            mListenerHelper.refresh();
        }
        if (mOnStickyLayoutRefresh != null) {
            mOnStickyLayoutRefresh.onRefresh();
        }

        if (mIStickyRefreshHeader != null) {
            mIStickyRefreshHeader.startRefresh();
        }
    }


    private void resetRecyclerViewLoadMore() {
        if (!CommonUtil.isEmpty(mRecyclerArray)) {
            for (XRecyclerView xRecyclerView : mRecyclerArray) {
                // Ends any load-more in progress and re-enables it for the refreshed content.
                xRecyclerView.loadMoreComplete();
                xRecyclerView.setLoadingMoreEnabled(true);
            }
        }
    }

    int getRefreshTipHeight() {
        // 0 when no header is bound; otherwise it is measured from the top of the normal view.
        return mIStickyRefreshHeader == null ? 0 : mNormalHeight + mIStickyRefreshHeader.getRefreshTipHeight();
    }

    int getNormalHeight() {
        return mNormalHeight;
    }

    public interface StickyRefreshCompatImp {

    }

    @Deprecated
    public interface OnStickyLayoutRefreshListener {
        void onRefresh();
    }

    public interface OnStickyStretchHeightListener {
        void onStretchHeight(int stretchedPx);
    }

    /**
     * Drops the measurements and the header so that the next start rebinds and remeasures; the
     * recycler list, the listeners and the animator are kept.
     */
    public void clear() {
        mLoadMoreTop = null;
        mNormalHeight = 0;
        mCurrentHeight = 0;
        mRefreshHeight = 0;
        mIStickyRefreshHeader = null;

    }
}
