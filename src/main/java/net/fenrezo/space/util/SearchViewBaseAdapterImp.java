package net.fenrezo.space.util;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

/**
 * What a search screen (SearchBaseActivity, SearchBaseFragment) asks of the adapter that holds its
 * list: its content view, its data, its title bar and the checked items.
 */
public interface SearchViewBaseAdapterImp<T> {

    View initContentView();

    void initAdapter();

    void initData();

    boolean isDataInitCompleted();

    boolean isNeedSearch();

    String getTitle();

    String getTitleRightText();

    int getTitleColor();

    int getResultCode();

    int getCheckCount();

    List<T> getAllModel();

    void initCheckView(RecyclerView recyclerView);

    void notifyCheckedDataSetChanged(RecyclerView recyclerView, T model);

    void notifyDataSetChanged();

    boolean onConfirm(Intent data);

    void onResume();

    void onPause();

    XRecyclerView.LoadMoreListener getLoadMoreListener();

    /**
     * How the adapter tells its screen that its data is ready, failed, changed or was searched.
     */
    interface OnDataStatusListener<T> {
        void onPrepared();

        void onError();

        void OnUpdateUI();

        void onSearchResult(List<T> modelList, boolean canLoadMore);

        void onCheckedChanged(T model);

        void onDataEmpty(String emptyText);

        void onSearchViewCancel();
    }
}
