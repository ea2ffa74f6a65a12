/*
 * Drives an XLRecyclerView and its XLBaseAdapter through paged requests. query starts an XLCall
 * tied to the lifecycle owner; the wrapped callback advances the page index and, in refresh mode
 * with a cache key set, writes the raw result to the cache. mIsRefreshing, set by setIsRefresh,
 * routes each success or failure either to the refresh handlers, which clear the adapter and show
 * empty or error indicators, or to the load-more handlers, which append items, end paging or
 * report the error. loadCache can fill an empty list from a cached result before the request
 * answers.
 */
package net.fenrezo.android.extension.recycler;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * 接口调用
 */
public class XLRecyclerViewHelper {
    private XLRecyclerView mXLRecyclerView;
    private XLBaseAdapter mXLBaseAdapter;
    private static final String DEFAULT_ERROR_MESSAGE = "数据加载失败";
    /**
     * Default completion stops the widget's refresh animation; setRefreshComplete can replace it.
     */
    private IRefreshComplete mRefreshComplete = new IRefreshComplete() {
        @Override
        public void refreshComplete() {
            if (mXLRecyclerView != null) {
                mXLRecyclerView.refreshComplete();
            }
        }
    };//刷新完成的回调

    private LifecycleOwner mLifecycleOwner;

    private XLCall mApiCall;//self refresh call
    /**
     * Page to request next: starts at 1, goes back to 1 on setIsRefresh(true), and moves past a
     * page only when that page's request succeeds.
     */
    private int mPageIndex = 1;
    private boolean mIsRefreshing;//self refresh flag
    /**
     * Cache key; null or empty means caching is off, as isCacheOpened checks.
     */
    private String mApiCacheKey;


    @Deprecated
    public XLRecyclerViewHelper(XLRecyclerView xlRecyclerView, XLBaseAdapter xlBaseAdapter) {
        // Resolves the lifecycle owner from the widget's context.
        this(xlRecyclerView, xlBaseAdapter, ContextUtil.getLifeCircleOwner(xlRecyclerView.getContext()));
    }

    public XLRecyclerViewHelper(XLRecyclerView xlRecyclerView, XLBaseAdapter xlBaseAdapter, LifecycleOwner lifecycleOwner) {
        this.mXLRecyclerView = xlRecyclerView;
        this.mXLBaseAdapter = xlBaseAdapter;

        this.mLifecycleOwner = lifecycleOwner;

        // A new helper starts in refresh mode on page 1.
        setIsRefresh(true);
    }

    public interface IRefreshComplete {
        void refreshComplete();
    }


    /**
     * 开启缓存
     *
     * @param cacheKey
     */
    public void openCache(String cacheKey) {
        // A non-empty key turns on both reading in loadCache and writing after a successful
        // refresh.
        this.mApiCacheKey = cacheKey;
    }

    public boolean isCacheOpened() {
        return !TextUtils.isEmpty(mApiCacheKey);
    }


    /**
     * Reads the cache only when a key is set and the adapter is empty, and shows it only if the
     * adapter is still empty when the read ends. The read runs in the background. A value that is
     * not an instance of the resolved class is discarded. Exceptions thrown while starting the task
     * are printed and ignored.
     */
    public <E> void loadCache(IDataConvert<E> convert) {
        if (!isCacheOpened()) {
            return;
        }
        if (mXLBaseAdapter.getDataSize() > 0) {
            return;
        }
        try {
            new XLTask<Object>() {
                @Override
                protected Object doInBackground() {
                    Class cls = XLLibCoreUtils.getCallbackGenericType(convert.getClass()).getComponentType();
                    Object cacheModel = XLDataManager.getAsObjectByJson(XLDataType.Cache, mApiCacheKey, cls);
                    if (!cls.isInstance(cacheModel)) {
                        return null;
                    }
                    return cacheModel;
                }

                @Override
                protected void onSuccess(Object cacheModel) {
                    // A cache read that ends after the server's page has filled the list is stale.
                    if (cacheModel == null || mXLBaseAdapter.getDataSize() > 0) {
                        return;
                    }
                    // The unchecked cast rests on the isInstance test made in the background step.
                    List list = convert.getRenderList((E) cacheModel);
                    if (CommonUtil.isEmpty(list)) {
                        return;
                    }
                    // Goes through handleDataSuccess, so in refresh mode the cached list is shown
                    // like a first page, with the same clearing and indicator steps.
                    handleDataSuccess(list);
                }
            }.execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * Refreshing always restarts from page 1; switching to load more keeps the current index.
     */
    public void setIsRefresh(boolean isRefresh) {
        if (isRefresh) {
            mPageIndex = 1;
        }
        mIsRefreshing = isRefresh;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    public void setRefreshComplete(IRefreshComplete refreshComplete) {
        mRefreshComplete = refreshComplete;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    /**
     * Dispatches on the mode at the time the response is handled, so setIsRefresh must be called
     * before the result comes back.
     */
    public <T> void handleDataSuccess(List<T> list) {
        if (mIsRefreshing) {
            handleRefreshSuccess(list);
        } else {
            handleLoadMoreSuccess(list);
        }
    }

    public void handleDataFail(String errorMessage, String code) {
        if (mIsRefreshing) {
            handleRefreshFail(errorMessage, code);
        } else {
            handleLoadMoreFail(errorMessage, code);
        }
    }


    /**
     * Stops only the animation that matches the current mode, without touching data or indicators.
     */
    public void completeAnim() {
        if (mIsRefreshing) {
            mRefreshComplete.refreshComplete();
        } else {
            mXLRecyclerView.loadMoreComplete();
        }
    }

    public <T> void handleRefreshSuccess(List<T> list) {
        handleRefreshSuccess(list, true);
    }

    public <T> void handleLoadMoreSuccess(List<T> list) {
        handleLoadMoreSuccess(list, true);
    }

    public void query(XLCall call, ReqCallBackV2 callBackV2) {
        query(call, callBackV2, true);
    }


    /**
     * While a call is still running, cancelPreviousCall false drops the new request and true
     * cancels the old one first. The new call is kept in mApiCall for later running checks and
     * cancelCall.
     */
    public void query(XLCall call, ReqCallBackV2 reqCallBackV2, boolean cancelPreviousCall) {
        if (isPreviousCallRunning()) {
            if (!cancelPreviousCall) {
                return;
            }
            mApiCall.cancel();
        }
        // The loading indicator is shown only when the list is empty and no pull-to-refresh is in
        // progress.
        tryIndicatorLoading();
        mApiCall = call.requestV2(mLifecycleOwner, generateCustomCallBack(reqCallBackV2));
    }

    public void cancelCall() {
        if (isPreviousCallRunning()) {
            mApiCall.cancel();
        }
    }

    public void tryIndicatorLoading() {
        if (!mXLRecyclerView.isRefreshing() && mXLBaseAdapter.getDataSize() <= 0) {
            mXLRecyclerView.indicatorLoading();
        }
    }

    public ReqCallBackV2 generateCustomCallBack(ReqCallBackV2 reqCallBackV2) {
        // The page is captured when the request is sent, so success advances from the requested
        // page rather than from whatever mPageIndex holds later; a request sent on page 2 sets
        // mPageIndex to 3.
        int pageIndex = mPageIndex;
        return new ReqCallBackV2() {
            @Override
            public void onReqSuccess(Object result) {
                // The caller's callback runs before the index moves, so during it getPageIndex
                // still returns the requested page.
                reqCallBackV2.onReqSuccess(result);
                mPageIndex = pageIndex + 1;
                // Only refresh results are cached, and the whole raw result is written, not the
                // converted list.
                if (isCacheOpened() && mIsRefreshing) {
                    XLDataManager.putObjectByJsonAsync(XLDataType.Cache, mApiCacheKey, result);
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String requestDes) {
                reqCallBackV2.onReqFailed(errorMessage, requestDes);
            }
        };
    }

    private boolean isPreviousCallRunning() {
        return mApiCall != null && !mApiCall.isFinished();
    }

    /**
     * The list is cleared and the indicator reset before new items are added, so a refresh never
     * appends to old data; paging is switched back on only when items arrived. With showEmpty
     * false, an empty list leaves the cleared adapter without the empty indicator.
     */
    public <T> void handleRefreshSuccess(List<T> list, boolean showEmpty) {
        mXLBaseAdapter.clear();
        mXLRecyclerView.indicatorSuccess();
        mRefreshComplete.refreshComplete();
        mXLRecyclerView.loadMoreComplete();
        if (showEmpty && CommonUtil.isEmpty(list)) {
            indicatorEmpty();
        } else if (!CommonUtil.isEmpty(list)) {
            mXLBaseAdapter.addAll(list);
            mXLRecyclerView.switchLoadMore(true);
        }
    }

    protected void indicatorEmpty() {
        mXLRecyclerView.indicatorEmpty();
    }

    /**
     * An empty page with showEmpty true ends paging through noMoreLoading; with showEmpty false it
     * only stops the load-more animation.
     */
    public <T> void handleLoadMoreSuccess(List<T> list, boolean showEmpty) {
        mXLRecyclerView.loadMoreComplete();
        if (showEmpty && CommonUtil.isEmpty(list)) {
            mXLRecyclerView.noMoreLoading();
        } else if (!CommonUtil.isEmpty(list)) {
            mXLBaseAdapter.addAll(list);
        }
    }

    /**
     * Ends the animation first; a network error is dropped while items are already shown, for
     * example from loadCache, so that content stays visible. Other errors go through
     * handleDataFail.
     */
    public void handCacheDataFail(String message, String requestDes) {
        completeAnim();
        if (CommonUtil.isNetworkError(requestDes) && mXLBaseAdapter.getDataSize() > 0) {
            return;
        }
        handleDataFail(message, requestDes);
    }


    public void handleRefreshFail(String errorMessage, String requestDes) {
        // A null or empty message falls back to DEFAULT_ERROR_MESSAGE; the adapter is then cleared
        // so the error indicator replaces old content.
        String errMsg = TextUtils.isEmpty(errorMessage) ? DEFAULT_ERROR_MESSAGE : errorMessage;
        mRefreshComplete.refreshComplete();
        mXLBaseAdapter.clear();
        mXLRecyclerView.indicatorError(errMsg, requestDes);
    }


    public void handleLoadMoreFail(String errorMessage, String requestDes) {
        mXLRecyclerView.loadMoreComplete();
        // With items on screen the error is shown as a toast and the list stays; with an empty
        // list it becomes the error indicator.
        if (mXLBaseAdapter.getDataSize() > 0) {
            ToastUtil.xToast(errorMessage, DEFAULT_ERROR_MESSAGE);
        } else {
            mXLRecyclerView.indicatorError(errorMessage, requestDes);
        }
    }

    /**
     * Turns the cached model into the list to render; loadCache skips a null or empty result.
     */
    public interface IDataConvert<T> {
        List getRenderList(T model);
    }
}
