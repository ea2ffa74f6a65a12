/*
 * Stretches a header view and its image while a StickyNavLayout sits at scroll position 0, then
 * springs the header back on release and, if it was pulled to full stretch, fires a refresh
 * callback. onStart supplies the views and arms one release, init(StickyNavLayout) supplies the
 * layout, onScroll changes mCurrentHeight and resetView animates it back. Any XRecyclerView passed
 * in has its pull refresh turned off and its load-more reset when the refresh fires.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

/**
 * 该类存在的一个前提是 具备刷新功能的子控件是XRecyclerView
 */
public class StickyRefreshHelper {
    /**
     * Bounds each onScroll step to the range min..max, so a fast drag changes the height by at
     * most 15 per call.
     */
    public static final int max = 15;//最大移动速度
    public static final int min = -15;//最大移动速度,负数
    private int mCurrentHeight;//图片当前高度
    private int mNormalHeight;//图片默认高度
    private int mNormalImageHeight;//图片默认高度
    private int mMaxHeight;//图片最大高度
    private StickyNavLayout mLayout;//整个StickyNavLayout
    private OnStickyStretchHeightListener mOnStickyStretchHeightListener;//拉伸高度拉伸的监听
    private View mLoadMoreTop;//图片加文字的父布局
    private View mLoadMoreImage;//图片
    private OnStickyLayoutRefreshListener mOnStickyLayoutRefresh;
    private List<XRecyclerView> mRecyclerArray = new ArrayList<>();
    /**
     * Set by onStart and cleared by resetView, so each onStart allows at most one spring-back.
     */
    private boolean isStart;

    public void onStart(View view, View imageView, View loadMoreTop) {
        //如果注入的view是刷新控件话禁止刷新
        if (view instanceof XRecyclerView) {
            XRecyclerView xView = (XRecyclerView) view;
            xView.setPullRefreshEnabled(false);
            // The contains check keeps a view passed to onStart twice from being reset twice when
            // refresh fires.
            if (!mRecyclerArray.contains(view)) {
                mRecyclerArray.add(xView);
            }
        }
        if (view instanceof StickyRefreshCompatImp) {
            StickyRefreshCompatImp target = (StickyRefreshCompatImp) view;
            target.setRefreshHelper(this);
        }

        mLoadMoreTop = loadMoreTop;
        mLoadMoreImage = imageView;
        isStart = true;

    }

    void setOnStickyLayoutRefresh(OnStickyLayoutRefreshListener onStickyLayoutRefresh) {
        this.mOnStickyLayoutRefresh = onStickyLayoutRefresh;
    }

    public void setOnStickyStretchHeightListener(OnStickyStretchHeightListener onSticky) {
        mOnStickyStretchHeightListener = onSticky;
    }

    public void init(StickyNavLayout navLayout) {
        mLayout = navLayout;
    }

    boolean onScroll(int dy) {
        boolean isStretchHeight = false;
        // Stretching only happens while the layout is scrolled to the very top and both header
        // views are set; clear() stops it by dropping the top view.
        if (mLayout != null
                && mLayout.getScrollY() == 0
                && mLoadMoreTop != null
                && mLoadMoreImage != null) {
            init();
            //稳定伸缩速度 打开 即禁用变速器
            dy = dy > 0 ? Math.min(max, dy) : Math.max(min, dy);
            // A drag down gives a negative dy and so grows the height. Example: normal 200, max
            // 290, current 200: dy -40 is capped to -15, giving 215; dy +20 is capped to 15,
            // giving 185, which the floor raises back to 200.
            mCurrentHeight -= dy;
            mCurrentHeight = Math.min(mMaxHeight, mCurrentHeight);
            mCurrentHeight = Math.max(mCurrentHeight, mNormalHeight);
            onCurrentHeightChange();
            isStretchHeight = true;
        }
        return isStretchHeight;
    };

    boolean isOnRefreshing() {
        return mCurrentHeight != mNormalHeight;
    }

    private void init() {
        // Measures once, on the first stretch, because measured heights are 0 before layout; if
        // the header still measures 0 the check repeats on the next call.
        if (mNormalHeight == 0) {
            mNormalHeight = mLoadMoreTop.getMeasuredHeight();
            mMaxHeight = mNormalHeight + DisplayUtil.dip2px(30);
            mCurrentHeight = mNormalHeight;
            mNormalImageHeight = mLoadMoreImage.getMeasuredHeight();
        }
    }

    private void onCurrentHeightChange() {
        if (mLoadMoreTop != null) {
            ViewGroup.LayoutParams params = mLoadMoreTop.getLayoutParams();
            params.height = mCurrentHeight;
            mLoadMoreTop.setLayoutParams(params);

            params = mLoadMoreImage.getLayoutParams();
            // The image grows by the same amount as the header: image 150, header normal 200 and
            // current 215 give an image of 165, and the listener receives that same 15.
            params.height = mNormalImageHeight +(mCurrentHeight - mNormalHeight);
            if (mOnStickyStretchHeightListener != null) {
                mOnStickyStretchHeightListener.onStretchHeight(mCurrentHeight - mNormalHeight);
            }
            mLoadMoreImage.setLayoutParams(params);
        }
    }

    public boolean isRefreshing() {
        return mCurrentHeight == mNormalHeight;
    };

    boolean resetView() {
        boolean isStretch = true;
        if (isStart) {
            isStart = false;
            ValueAnimator animator = ValueAnimator.ofInt(mCurrentHeight, mNormalHeight);
            // Both flags are taken before the animator runs, since its update listener overwrites
            // mCurrentHeight.
            final boolean isReset = mCurrentHeight != mNormalHeight;
            final boolean isMax = mCurrentHeight == mMaxHeight;
            if (isReset) {
                // False means a spring-back animation started; true means nothing was stretched or
                // no onStart has armed a new release.
                isStretch = false;
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mCurrentHeight = (int) animation.getAnimatedValue();
                        onCurrentHeightChange();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Refresh fires only when the header had reached mMaxHeight at release, so
                        // a partial pull just springs back.
                        if (mOnStickyLayoutRefresh != null && isMax) {
                            resetRecyclerViewLoadMore();
                            mOnStickyLayoutRefresh.onRefresh();
                        }
                    }
                });
                animator.start();
            }
        }
        return isStretch;
    }

    private void resetRecyclerViewLoadMore(){
        if(!CommonUtil.isEmpty(mRecyclerArray)){
            for (XRecyclerView xRecyclerView : mRecyclerArray) {
                xRecyclerView.loadMoreComplete();
                xRecyclerView.setLoadingMoreEnabled(true);
            }
        }
    }


    public void clear() {
        mLoadMoreTop = null;
    }

    interface StickyRefreshCompatImp {
        void setRefreshHelper(StickyRefreshHelper helper);
    }

    public interface OnSListener {
        void onRefresh();
    }

    public interface OnStickyStretchHeightListener {
        void onStretchHeight(int changeHeight);
    }

    public interface OnStickyLayoutRefreshListener {
        void onRefresh();
    }
}
