/*
 * Default bodies so a search-screen adapter only overrides what it needs: data reports as ready
 * and search as wanted, titles, counts and lists come back as null or zero, the result code is a
 * cancel, and every lifecycle, notification and search hook is empty. initContentView,
 * initAdapter, initData and getTitle from SearchViewBaseAdapterImp get no body here, so a concrete
 * subclass supplies them.
 */
package net.fenrezo.space.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.space.view.SearchView;

/**
 * Base of the adapters behind the search screens: keeps the context and the screen's listener;
 * a subclass builds the list and overrides what its screen shows.
 */
public abstract class SearchViewBaseAdapter<T> implements SearchViewBaseAdapterImp<T>, SearchView.SearchViewListener<T> {
    /**
     * Whatever context is passed in is kept for the adapter's lifetime, so an Activity passed here
     * stays referenced as long as the adapter does.
     */
    protected Context mContext;
    /**
     * The screen's callback, stored as given with no null check; this base never calls it, so any
     * reporting is done by subclasses.
     */
    protected OnDataStatusListener<T> mOnDataStatusListener;

    public SearchViewBaseAdapter(Context context, OnDataStatusListener<T> onDataStatusListener) {
        mContext = context;
        mOnDataStatusListener = onDataStatusListener;
    }

    @Override
    public boolean isDataInitCompleted() {
        // Defaults to true, so data counts as loaded unless a subclass says otherwise.
        return true;
    }

    @Override
    public boolean isNeedSearch() {
        return true;
    }

    @Override
    public String getTitleRightText() {
        return null;
    }

    @Override
    public int getTitleColor() {
        return 0;
    }

    @Override
    public int getResultCode() {
        // RESULT_CANCELED by default; a subclass that hands back chosen items must return another
        // code.
        return Activity.RESULT_CANCELED;
    }

    @Override
    public int getCheckCount() {
        return 0;
    }

    public String getCheckedIds() {
        return null;
    }

    public List<T> getCheckModel() {
        return null;
    }

    @Override
    public List<T> getAllModel() {
        return null;
    }

    @Override
    public void initCheckView(RecyclerView recyclerView) {
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView recyclerView, T model) {
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    public boolean onConfirm(Intent data) {
        // Returns false and leaves data untouched unless a subclass overrides it.
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        return null;
    }

    @Override
    public void updateNotifyAdapter() {
    }

    @Override
    public boolean isSearchFromLocal() {
        // Local search is off by default; with these defaults isSearchKeyContain never matches and
        // searchFromServer does nothing.
        return false;
    }

    @Override
    public boolean isSearchKeyContain(T model, String key) {
        return false;
    }

    @Override
    public void searchFromServer(String key) {
    }

    @Override
    public void onCancel(View view) {
    }

    @Override
    public void showHistory(String key) {
    }
}
