/*
 * Wires a search view into a fragment: when the fragment's views are set up it creates a
 * SearchViewHelper on the view with id search. That helper's adapter, header and loading callbacks
 * are forwarded to hooks that subclasses implement. A new search stores its key and calls
 * searchFromServerImpl with isLoadMore false, and a load-more calls it again with the stored key
 * and true.
 */
package net.fenrezo.app.oa.fragment;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.view.searchview.SearchViewHelper;

public abstract class BaseSearchFragment<T> extends XLBaseFragment {

    protected SearchViewHelper<T> mSearchViewHelper;

    @Override
    protected void initViews() {
        bindSearch();
    }

    protected void bindSearch() {
        mSearchViewHelper = new SearchViewHelper<T>(getContext(), bindView(R.id.search)) {

            // Last key passed to searchFromServer, reused by onLoadmore so later pages query the
            // same term; it is null if load-more fires before any search.
            private String key;

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                searchFromServerImpl(key, true);
            }

            @Override
            public XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> searchResultList) {
                return BaseSearchFragment.this.initSearchAdapter(searchResultList);
            }

            @Override
            public void searchFromServer(String searchKey) {
                key = searchKey;
                searchFromServerImpl(key, false);
            }

            @Override
            public View initHeadView() {
                return BaseSearchFragment.this.initHeadView();
            }
        };
    }

    protected View initHeadView() {
        return null;
    }

    protected abstract XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> searchResultList);

    protected abstract void searchFromServerImpl(String key, boolean isLoadMore);
}
