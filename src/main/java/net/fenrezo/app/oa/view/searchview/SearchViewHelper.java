/*
 * Connects a search bar view to either a SearchDialog or an inline SearchView, depending on which
 * constructor runs, and acts as that component's listener and load-more callback. Each click on
 * the bar flips showSearch, then shows or dismisses the component. onCancel and, in dialog mode,
 * the dismiss listener set the flag back to false. The default listener methods give server search
 * with no matching, head view or history. Subclasses supply initSearchAdapter, searchFromServer
 * and onLoadmore.
 */
package net.fenrezo.app.oa.view.searchview;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;

public abstract class SearchViewHelper<T> implements View.OnClickListener, OnLoadmoreListener, SearchView.SearchViewListener<T> {
    private View mRLSearch;
    private boolean showSearch;
    private SearchDialog<T> mSearchDialog;
    private SearchView<T> mSearchView;

    /**
     * 创建SearchDialog模式
     */
    public SearchViewHelper(Context context, View searchBar) {
        // Binding in server mode builds the adapter inside this constructor. The overrides of
        // initSearchAdapter and initHeadView therefore run before the subclass's own fields are
        // initialised.
        mSearchDialog = new SearchDialog<T>(context);
        mSearchDialog.bindData(this);
        mSearchDialog.setLoadMoreListener(this);
        // Resets the flag however the dialog closes, so the next bar click shows it again.
        mSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showSearch = false;
            }
        });
        mRLSearch = searchBar;
        mRLSearch.setOnClickListener(this);
    }

    /**
     * 创建SearchView（xml显隐藏）搜索模式
     */
    public SearchViewHelper(Context context, View searchBar, SearchView<T> searchView) {
        mSearchView = searchView;
        mSearchView.bindData(this);
        mSearchView.setLoadMoreListener(this);
        mRLSearch = searchBar;
        mRLSearch.setOnClickListener(this);
    }

    private boolean isSearchDialog() {
        return mSearchDialog != null;
    }

    /**
     * Switches to filtering dataList. Matching happens only if the subclass also returns true from
     * isSearchFromLocal and overrides isSearchKeyContain.
     */
    public void bindLocalSearchData(List<T> dataList) {
        if (isSearchDialog()) {
            mSearchDialog.bindData(dataList, this);
        } else {
            mSearchView.bindData(dataList, this);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mRLSearch) {
            // The flag is the only record of whether the component is open, so bar clicks
            // alternate between show and dismiss.
            showSearch = !showSearch;
            if (showSearch) {
                show();
            } else {
                dismiss();
            }
        }
    }

    public void show() {
        if (isSearchDialog()) {
            mSearchDialog.show();
        } else {
            mSearchView.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (isSearchDialog()) {
            mSearchDialog.dismiss();
        } else {
            mSearchView.setVisibility(View.GONE);
        }
    }

    public void onSearchFromServerResult(List<T> dataList, boolean isLoadMore) {
        if (isSearchDialog()) {
            mSearchDialog.onSearchFromServerResult(dataList, isLoadMore);
        } else {
            mSearchView.onSearchFromServerResult(dataList, isLoadMore);
        }
    }

    @Override
    public void onCancel(View searchBar) {
        // Cleared before dismissing, so that in inline mode the next bar click shows the view
        // instead of hiding it again.
        showSearch = false;
        dismiss();
    }

    @Override
    public View initHeadView() {
        return null;
    }


    @Override
    public boolean isSearchFromLocal() {
        return false;
    }

    @Override
    public void updateNotifyAdapter() {

    }


    /**
     * The default matches nothing, so a local search returns no results until this is overridden.
     */
    @Override
    public boolean isSearchKeyContain(T subject, String searchKey) {
        return false;
    }

    @Override
    public void onItemClick(XLBaseAdapter adapter, View view, T subject, int pos) {

    }

    @Override
    public void showHistory(String searchKey) {

    }



}
