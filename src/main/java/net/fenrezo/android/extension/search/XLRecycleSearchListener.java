/*
 * Connects the debounced search of SimpleListener to a paged recycler list. initSearchResultView
 * must run before searches have any effect. It inflates the result layout into the container,
 * wires up the adapter and the error-reload callback, and creates the XLRecyclerViewHelper that
 * every search path checks for. A new key, an error reload and a load-more all go through
 * searchInternal. That method shows the list, tells the helper whether this is a refresh, and
 * hands the key to the subclass's searchRequest. An empty key hides the list, cancels the helper's
 * call and reports an empty refresh.
 */
package net.fenrezo.android.extension.search;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

public abstract class XLRecycleSearchListener<D> extends SearchListener.SimpleListener implements
        OnLoadMoreListener,
        ILoadingIndicatorImp.IListener {

    @NonNull
    private final XLBaseAdapter<D, ? extends BaseViewHolder> mBaseAdapter;
    protected XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Remembers a load-more request made before the list exists, so initSearchResultView can apply
     * it later.
     */
    private boolean mEnableLoadMore = false;

    public XLRecycleSearchListener(@NonNull XLBaseAdapter<D, ? extends BaseViewHolder> baseAdapter, @Nullable LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        mBaseAdapter = baseAdapter;
    }

    /**
     * Can be called before or after initSearchResultView. It always sets the flag, and it attaches
     * the listener only once the list exists.
     */
    public void enableLoadMore() {
        mEnableLoadMore = true;
        if (mRecyclerView != null) {
            mRecyclerView.setOnLoadMoreListener(this);
        }

    }

    @Override
    public void initSearchResultView(@NonNull SearchContentView resultContainer) {
        // A second call only logs and returns, so the layout is never inflated twice into the
        // container.
        if (mRecyclerView != null) {
            LogManager.e("initSearchResultView had init");
            return;
        }

        View.inflate(resultContainer.getContext(), R.layout.ext_search_result_xlrecycle, resultContainer);
        mRecyclerView = resultContainer.findViewById(R.id.xlrv_search_result);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setAdapter(mBaseAdapter);
        if (mEnableLoadMore) {
            enableLoadMore();
        }
        // The helper is created last. Its presence is what lets searchInternal and searchEmpty
        // act, so searches made before this point do nothing.
        mRecyclerViewHelper = createRecycleHelper(mRecyclerView, mBaseAdapter, mLifecycleOwner);

    }

    /**
     * Override point for a custom helper. It receives the same list, adapter and lifecycle owner
     * set up above.
     */
    @NonNull
    protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView recyclerView,
                                                       @NonNull XLBaseAdapter<D, ? extends BaseViewHolder> baseAdapter,
                                                       @Nullable LifecycleOwner lifecycleOwner) {
        return new XLRecyclerViewHelper(recyclerView, baseAdapter, lifecycleOwner);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more reuses the current key with isRefresh false, while a new search and an error
        // reload both pass true.
        searchInternal(mSearchKey, false);
    }


    @Override
    public void onErrorReLoadData() {
        searchInternal(mSearchKey, true);
    }

    @Override
    protected void searchEmpty() {
        // Does nothing before initSearchResultView, because the list and the helper are not yet
        // set.
        if (mRecyclerViewHelper != null) {
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerViewHelper.cancelCall();
            mRecyclerViewHelper.handleRefreshSuccess(null, false);
        }
    }

    @Override
    protected void searchActual(@NonNull String key) {
        searchInternal(key, true);
    }

    private void searchInternal(@NonNull String key, boolean isRefresh) {
        if (mRecyclerViewHelper != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewHelper.setIsRefresh(isRefresh);
            searchRequest(key, mRecyclerViewHelper);
        }
    }

    protected abstract void searchRequest(@NonNull String key, @NonNull XLRecyclerViewHelper recyclerViewHelper);

}
