/*
 * Generic fragment that shows a SearchViewBaseAdapter's content inside a LoadingIndicatorView,
 * with an optional search dialog on top. Loading starts in bindDatas through adapter.initData, and
 * the adapter reports back through onPrepared, onError or onDataEmpty, which switch the indicator
 * state. When the adapter needs search, a CustomSearchListener sends each key to a SearchRequest.
 * In local mode the request filters an in-memory snapshot taken in onPrepared; in server mode it
 * asks the adapter to search or load more, and results come back through onSearchResult.
 * Subclasses must set mSearchViewBaseAdapter before initViews runs and must supply the adapter for
 * search results.
 */
package net.fenrezo.space.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.android.extension.search.XLSearchDialogHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public abstract class SearchBaseFragment<T> extends XLBaseFragment implements LoadingIndicatorView.IListener,
        SearchViewBaseAdapterImp.OnDataStatusListener<T> {

    /**
     * Dereferenced without null checks in initViews and later, so a subclass must assign it before
     * calling super.initViews().
     */
    protected SearchViewBaseAdapter<T> mSearchViewBaseAdapter;
    private LinearLayout mLlUserList;
    private LoadingIndicatorView mLoadingIndicatorView;

    private SearchInputView mSearchInputView;

    /**
     * Stays null when the adapter reports isNeedSearch() as false.
     */
    @Nullable
    protected XLSearchDialogHelper mSearchDialogHelper;

    @Nullable
    private CustomSearchListener mCustomSearchListener;

    /**
     * Non-null only in local search mode; the load-more helpers use its nullness to tell local
     * mode from server mode.
     */
    @Nullable
    private SearchRequestLocal mSearchRequestLocal;

    @Override
    protected int getLayoutId() {
        return R.layout.space_fragment_space_search;
    }

    @Override
    protected void initViews() {
        // Must run first, since the steps below use the bound views.
        bindView();
        View initView = mSearchViewBaseAdapter.initContentView();
        mLlUserList.addView(initView);
        // Without search, the input view is hidden and the indicator wraps only the content view;
        // the search helper, listener and request are never created.
        if (mSearchViewBaseAdapter.isNeedSearch()) {
            mLoadingIndicatorView.readyForWork(this, mSearchInputView, initView);
            initSearchHelper();
        } else {
            mLoadingIndicatorView.readyForWork(this, initView);
            mSearchInputView.setVisibility(View.GONE);
        }
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mLoadingIndicatorView.setLoadingText("数据加载中..");
    }

    private void bindView() {
        mSearchInputView = bindView(R.id.ext_search_entry_input);
        mLlUserList = bindView(R.id.ll_user_list);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
    }

    private void initSearchHelper() {
        // Redraws the main list whenever the dialog is shown or hidden.
        mSearchDialogHelper = new XLSearchDialogHelper(getContext()) {
            @Override
            protected void afterShowOrHide() {
                if (mSearchViewBaseAdapter != null) {
                    mSearchViewBaseAdapter.notifyDataSetChanged();
                }
            }
        };
        mSearchInputView.setSearchContent(mSearchDialogHelper);
        mCustomSearchListener = new CustomSearchListener();
        SearchRequest searchRequest;
        // The adapter decides between filtering loaded data locally and querying the server.
        if (mSearchViewBaseAdapter.isSearchFromLocal()) {
            mSearchRequestLocal = new SearchRequestLocal();
            searchRequest = mSearchRequestLocal;
        } else {
            searchRequest = new SearchRequest();
            // Runs after mCustomSearchListener is set and while mSearchRequestLocal is still null,
            // so in server mode load more is enabled when the adapter has a load-more listener.
            tryEnableSearchLoadMore();
        }
        mCustomSearchListener.setSearchRequest(searchRequest);
        mSearchDialogHelper.setSearchListener(mCustomSearchListener);
        // Must follow setSearchListener, so the initial search with a null key goes through the
        // listener just configured.
        mSearchDialogHelper.searchKey(null, true);
    }

    @Override
    public void bindDatas() {
        // onResume runs on every bind, but initData runs only until the adapter reports its data
        // as complete, so a later bind does not reload.
        mSearchViewBaseAdapter.onResume();
        if (!mSearchViewBaseAdapter.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mSearchViewBaseAdapter.initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the onResume call in bindDatas.
        mSearchViewBaseAdapter.onPause();
    }

    @Override
    public void onPrepared() {
        mLoadingIndicatorView.success();
        mSearchViewBaseAdapter.initAdapter();
        if (mSearchRequestLocal != null) {
            // Refreshes the local search snapshot each time data is prepared; local search only
            // sees models present at the last onPrepared.
            mSearchRequestLocal.setDataLocal(mSearchViewBaseAdapter.getAllModel());
        }
    }

    @Override
    public void onError() {
        mLoadingIndicatorView.error("出了点小问题", ReqCallBackV2.CODE_NETWORK_ERROR);
    }

    @Override
    public void OnUpdateUI() {

    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        // Retry from the error state shows loading again and restarts the same initial load as
        // bindDatas.
        mSearchViewBaseAdapter.initData();
    }

    @Override
    public void onSearchResult(List<T> data, boolean append) {
        // Server results are dropped when search was never set up, because the listener is then
        // null.
        if (mCustomSearchListener != null) {
            mCustomSearchListener.onSearchResult(data, append);
        }
    }

    @Override
    public boolean doAction(String action, Object extra) {
        return false;
    }

    @Override
    public void onCheckedChanged(T model) {

    }

    @Override
    public void onSearchViewCancel() {

    }
    
    @Override
    public void onDataEmpty(String emptyText) {
        mLoadingIndicatorView.setEmptyText(emptyText);
        mLoadingIndicatorView.empty();
    }

    @NonNull
    protected abstract XLBaseAdapter<T, ? extends BaseViewHolder> initSearchAdapter();

    private void tryEnableSearchLoadMore() {
        // Applies only in server mode, and only when the adapter actually provides a load-more
        // listener.
        if (mCustomSearchListener != null && mSearchRequestLocal == null) {
            if (mSearchViewBaseAdapter.getLoadMoreListener() != null) {
                mCustomSearchListener.enableLoadMore();
            }
        }
    }

    private void tryDisableSearchLoadMore() {
        // Local mode never touches load more.
        if (mCustomSearchListener != null && mSearchRequestLocal == null) {
            mCustomSearchListener.disableLoadMore();
        }
    }

    /**
     * Matches models from the snapshot given by setDataLocal, using the adapter's
     * isSearchKeyContain, with no server call.
     */
    private class SearchRequestLocal extends SearchRequest {
        private List<T> mDataLocal;

        /**
         * A single list, cleared and refilled on every search rather than replaced.
         */
        private List<T> mDataResult;

        private SearchRequestLocal() {
        }

        void setDataLocal(List<T> dataLocal) {
            mDataLocal = dataLocal;
        }

        @Override
        void search(@NonNull final String key, final XLRecyclerViewHelper helper) {
            // Filtering and delivery run on the UI thread. For example, with five snapshot models
            // of which two contain the key, the helper receives a list of those two.
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDataResult == null) {
                        mDataResult = new ArrayList<>();
                    } else {
                        mDataResult.clear();
                    }
                    if (!CommonUtil.isEmpty(mDataLocal)) {
                        for (T model : mDataLocal) {
                            if (mSearchViewBaseAdapter.isSearchKeyContain(model, key)) {
                                mDataResult.add(model);
                            }
                        }
                    }
                    if (helper != null) {
                        helper.handleDataSuccess(mDataResult);
                    }
                }
            });
        }
    }

    private class SearchRequest {

        /**
         * An empty key shows history and turns off load more; a non-empty key either starts a
         * fresh server search or asks for the next page.
         */
        void search(@NonNull String key, XLRecyclerViewHelper helper) {
            if (TextUtils.isEmpty(key)) {
                tryDisableSearchLoadMore();
                mSearchViewBaseAdapter.showHistory("");
            } else {
                // A fresh search runs when there is no helper, the helper is refreshing, or no
                // load-more listener exists. Otherwise a repeated call with a key is taken as a
                // page request, e.g. scrolling to the end of results for "abc" calls onLoadMore
                // instead of searching again.
                if (helper == null || helper.isRefreshing() ||
                        mSearchViewBaseAdapter.getLoadMoreListener() == null) {
                    tryEnableSearchLoadMore();
                    mSearchViewBaseAdapter.searchFromServer(key);
                } else {
                    mSearchViewBaseAdapter.getLoadMoreListener().onLoadMore();
                }
            }
            if (helper != null) {
                // Puts the results list into its loading indicator after every request, empty key
                // included.
                helper.tryIndicatorLoading();
            }
        }
    }

    private class CustomSearchListener extends XLRecycleSearchListener<T> {

        private XLRecyclerViewHelper mRecyclerViewHelper;
        private SearchRequest mSearchRequest;
        /**
         * Set by the first searchEmpty after a search, so repeated empty callbacks do nothing
         * until searchRequest clears it.
         */
        private boolean mCurSearchEmpty = false;
        /**
         * The search adapter's own data list, used to drop duplicates when a page is appended.
         */
        private List<T> mResultData;

        void setSearchRequest(SearchRequest searchRequest) {
            mSearchRequest = searchRequest;
        }

        CustomSearchListener() {
            // Calls the subclass's initSearchAdapter while this listener is being constructed,
            // which happens during initViews.
            super(initSearchAdapter(), SearchBaseFragment.this);
        }

        @NonNull
        @Override
        protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView recyclerView,
                                                           @NonNull XLBaseAdapter<T, ? extends BaseViewHolder> searchAdapter,
                                                           @Nullable LifecycleOwner lifecycleOwner) {
            recyclerView.setVisibility(View.VISIBLE);
            mResultData = searchAdapter.getData();
            mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, searchAdapter, lifecycleOwner) {
                Drawable emptyDrawable = null;

                @Override
                protected void indicatorEmpty() {
                    if (emptyDrawable == null) {
                        emptyDrawable = recyclerView.getResources().getDrawable(R.mipmap.icon_no_one);
                    }
                    // The empty drawable is loaded once per helper and reused for each empty
                    // result.
                    recyclerView.indicatorEmpty(emptyDrawable, "未搜索到结果");
                }
            };
            return mRecyclerViewHelper;
        }


        @Override
        protected void searchRequest(@NonNull String key, @NonNull XLRecyclerViewHelper helper) {
            // Clears the empty flag so the next empty state is handled again.
            mCurSearchEmpty = false;
            mSearchRequest.search(key, helper);
        }

        @Override
        protected void searchEmpty() {
            if (mCurSearchEmpty) {
                return;
            }
            mCurSearchEmpty = true;
            super.searchEmpty();
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Sends an empty key through the same request. In server mode this shows history and
            // disables load more; in local mode it filters the snapshot with an empty key.
            mSearchRequest.search("", mRecyclerViewHelper);
        }

        void onSearchResult(List<T> data, boolean append) {
            if (mRecyclerViewHelper != null) {
                // drop items already shown when appending a page
                if (append && !CommonUtil.isEmpty(data) && !CommonUtil.isEmpty(mResultData)) {
                    // Removes items already shown, by equals, from the incoming list itself. For
                    // example, incoming [A, B, C] with [A, B] shown leaves [C].
                    data.removeAll(mResultData);
                }
                mRecyclerViewHelper.handleDataSuccess(data);
            }
        }

        /**
         * Counterpart to enableLoadMore; it removes the recycler's load-more listener and does
         * nothing before the recycler exists.
         */
        void disableLoadMore() {
            if (mRecyclerView != null) {
                mRecyclerView.setOnLoadMoreListener(null);
            }
        }

    }
}
