/*
 * ListView that is its own scroll listener and asks for the next page once the last item is
 * visible. mLoading blocks repeat requests until onLoadMoreComplete clears it, mNoMore holds
 * requests off after the caller reports the end, and refresh clears mNoMore before calling
 * onRefresh.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可加载更多的列表：滑到最后一项时调用 OnRefreshLoadingMoreListener.onLoadMore，
 * 直到 onLoadMoreComplete 报告这一页加载完；没有更多或 lockLoadMore 后不再加载
 */
public class VPullListView extends ListView implements AbsListView.OnScrollListener {
    private OnRefreshLoadingMoreListener mListener;
    private boolean mRefreshLocked;
    private boolean mLoadMoreLocked;
    private boolean mLoading;
    private boolean mNoMore;

    public interface OnRefreshLoadingMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public VPullListView(Context context) {
        this(context, null);
    }

    public VPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Another setOnScrollListener call would replace this one and end load-more.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
        mListener = listener;
    }

    public void lockRefresh() {
        mRefreshLocked = true;
    }

    public void lockLoadMore() {
        mLoadMoreLocked = true;
    }

    /**
     * @param noMore 没有更多数据了
     */
    public void onLoadMoreComplete(boolean noMore) {
        mLoading = false;
        mNoMore = noMore;
    }

    /**
     * 下拉刷新（未锁定时）
     */
    public void refresh() {
        if (!mRefreshLocked && mListener != null) {
            // Lets paging resume after a refresh; mLoading is left as it is.
            mNoMore = false;
            mListener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last visible index reaches the end, e.g. first 15 plus 5 visible of 20; an empty
        // list never triggers.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mLoadMoreLocked && !mLoading && !mNoMore && mListener != null) {
            // Set before the callback, so a scroll during onLoadMore cannot start a second load.
            mLoading = true;
            mListener.onLoadMore();
        }
    }
}
