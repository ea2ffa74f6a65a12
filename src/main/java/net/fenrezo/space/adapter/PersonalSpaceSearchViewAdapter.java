/*
 * Supplies the content and search views for a space list screen, driven by a
 * PersonalSpaceDataHelper through the ReqCallBack methods. initData registers this object as the
 * helper's callback and starts a fetch. onGetSpace then refills the hot and attention lists in
 * place and tells the status listener the data is ready. initAdapter builds the main list adapter
 * over the attention list, recomputes its section titles, and adds or removes a hot-space header
 * depending on whether hot data exists. Searches use a separate adapter obtained from
 * initSearchAdapter(); results reach the status listener through onSearch and onFavorite, and
 * further pages come through onLoadMore.
 */
package net.fenrezo.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.view.PersonalHotSpaceHeaderView;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceSearchViewAdapter extends SearchViewBaseAdapter<SpaceInfo> implements View.OnClickListener, XRecyclerView.LoadMoreListener, PersonalSpaceDataHelper.ReqCallBack {
    XLRecyclerView mRvSpace;
    private PersonalHotSpaceHeaderView mHotSpaceHeaderView;
    private PersonalSpaceHotInfoAdapter mHotAdapter;
    private PersonalSpaceInfoAdapterV2 mInfoAdapter;
    private List<SpaceInfo> mSpaceInfoList, mSpaceHotInfoList;
    /**
     * Created lazily by initSearchAdapter(). searchFromServer and showHistory call it directly, so
     * that method must run before them.
     */
    private PersonalSpaceInfoAdapterV2 searchAdapter;
    /**
     * Last key sent to the server, reused by onLoadMore to page through the same search.
     */
    private String searchKey = "";
    PersonalSpaceDataHelper dataHelper;

    public PersonalSpaceSearchViewAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener onDataStatusListener, PersonalSpaceDataHelper dataHelper) {
        super(context, onDataStatusListener);
        this.dataHelper = dataHelper;
    }

    @Override
    public View initContentView() {
        mRvSpace = (XLRecyclerView) View.inflate(mContext, R.layout.view_personal_space_info, null);
        mRvSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRvSpace;
    }

    @Override
    public void initAdapter() {
        // The first call wires the list, its layout manager and the pull listeners. Later calls
        // only refresh the existing adapters.
        if (mInfoAdapter == null) {
            mRvSpace.setLayoutManager(new LinearLayoutManager(mContext));
            // Built over mSpaceInfoList itself. onGetSpace and onGetAttentionSpace clear and
            // refill this same list object instead of assigning a new one.
            mInfoAdapter = new PersonalSpaceInfoAdapterV2(mSpaceInfoList);
            mRvSpace.setAdapter(mInfoAdapter);
            mRvSpace.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    onSpaceDataRefresh();
                }
            });
            mRvSpace.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    onSpaceDataLoadMore();
                }
            });
        } else {
            notifyDataSetChanged();
        }
        // Titles are recomputed from the current data on every call; rows pick them up when they
        // next bind.
        mInfoAdapter.notifyTitleDataChange();

        // The header is added once, when hot data first appears, and removed when the hot list
        // becomes empty. While both exist it stays in place, and mHotAdapter, built over
        // mSpaceHotInfoList, is refreshed through notifyDataSetChanged.
        if (mHotSpaceHeaderView == null && !CommonUtil.isEmpty(mSpaceHotInfoList)) {
            mHotSpaceHeaderView = new PersonalHotSpaceHeaderView(mContext);
            mHotAdapter = new PersonalSpaceHotInfoAdapter(mSpaceHotInfoList);
            mHotSpaceHeaderView.setAdapter(mHotAdapter);
            mHotSpaceHeaderView.setLoadMoreOnClickListener(this);
            mInfoAdapter.addHeaderView(mHotSpaceHeaderView);
        } else if (mHotSpaceHeaderView != null && CommonUtil.isEmpty(mSpaceHotInfoList)) {
            mInfoAdapter.removeHeaderView(mHotSpaceHeaderView);
            mHotSpaceHeaderView = null;
        }
    }

    /**
     * Pull-to-refresh: education managers reload through getEducationalSpace, and every other role
     * reloads personal space data.
     */
    void onSpaceDataRefresh() {
        if (LoginManager.getInstance().isEducationManager()) {
            dataHelper.getEducationalSpace();
        } else {
            dataHelper.getPersonalSpaceDataFromServer();
        }
    }

    void onSpaceDataLoadMore() {
        // Pull-up asks the helper for the next page of attention spaces.
        dataHelper.loadMoreAttentionSpaceData();
    }

    @Override
    public boolean isSearchFromLocal() {
        // Together with isSearchKeyContain returning false, no item ever matches a key locally.
        return false;
    }

    @Override
    public boolean isSearchKeyContain(SpaceInfo info, String key) {
        return false;
    }

    @Override
    public List<SpaceInfo> getAllModel() {
        // Returns a copy, so callers' changes do not touch mSpaceInfoList. The ArrayList copy
        // constructor throws NullPointerException if onGetSpace has not yet created the list.
        return new ArrayList<>(mSpaceInfoList);
    }

    @Override
    public int getCheckCount() {
        return 0;
    }

    @Override
    public List<SpaceInfo> getCheckModel() {
        return null;
    }

    @Override
    public String getCheckedIds() {
        return null;
    }

    @Override
    public boolean isDataInitCompleted() {
        return false;
    }

    @Override
    public EfficientRecyclerAdapter<SpaceInfo> initSearchAdapter(List<SpaceInfo> modelList) {
        return null;
    }

    @Override
    public void updateNotifyAdapter() {

    }

    @Override
    public int getResultCode() {
        return Activity.RESULT_CANCELED;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getTitleColor() {
        return 0;
    }

    @Override
    public String getTitleRightText() {
        return null;
    }

    @Override
    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        // Load-more on the search list is served by onLoadMore below.
        return this;
    }

    @Override
    public void initCheckView(RecyclerView rvCheckedList) {

    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView rvCheckedList, SpaceInfo selectedUser) {

    }

    @Override
    public void notifyDataSetChanged() {
        // Each adapter is null-checked because any of them may not have been created yet.
        if (mHotAdapter != null) {
            mHotAdapter.notifyDataSetChanged();
        }
        if (mInfoAdapter != null) {
            mInfoAdapter.notifyDataSetChanged();
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(EfficientAdapter<SpaceInfo> adapter, View itemView, SpaceInfo spaceInfo, int position) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void initData() {
        dataHelper.setCallBack(this);
        dataHelper.getPersonalSpaceDataFromServer();
    }

    @Override
    public boolean onConfirm(Intent dataForResult) {
        return false;
    }

    @Override
    public boolean isNeedSearch() {
        // School managers get no search.
        return !LoginManager.getInstance().isSchoolManager();
    }

    public PersonalSpaceInfoAdapterV2 initSearchAdapter() {
        if (searchAdapter == null) {
            searchAdapter = new PersonalSpaceInfoAdapterV2();
            searchAdapter.setFromType(PersonalSpaceInfoView.SpaceFromType.SEARCH);
        }
        return searchAdapter;
    }

    @Override
    public void searchFromServer(String searchKey) {
        // Nothing is requested while no status listener is set. Otherwise the search adapter's
        // single title is set before the request goes out, and the key is kept for paging.
        if (mOnDataStatusListener != null) {
            searchAdapter.setTitle("结果");
            this.searchKey = searchKey;
            dataHelper.searchSpace(searchKey);
        }
    }

    @Override
    public void showHistory(String showKey) {
        if (mOnDataStatusListener != null) {
            // Same guard as searchFromServer; the search adapter is titled for history and the
            // favorites request is sent.
            searchAdapter.setTitle("最近");
            dataHelper.searchFavorite();
        }
    }

    @Override
    public void onHotSpace(PersonalSpaceDataHelper helper, boolean pullFlag) {
    }

    @Override
    public void onGetSpace(PersonalSpaceDataHelper helper) {
        // A null helper reports failure: the listener gets onError and the refresh spinner is
        // stopped.
        if (helper == null) {
            mOnDataStatusListener.onError();
            mRvSpace.refreshComplete();
            return;
        }
        // Both lists are cleared and refilled in place, so any reference already handed out stays
        // the same object.
        if (mSpaceHotInfoList == null) {
            mSpaceHotInfoList = new ArrayList<>();
        } else {
            mSpaceHotInfoList.clear();
        }
        mSpaceHotInfoList.addAll(helper.getHotSpace());

        if (mSpaceInfoList == null) {
            mSpaceInfoList = new ArrayList<>();
        } else {
            mSpaceInfoList.clear();
        }
        mSpaceInfoList.addAll(helper.getAttentionSpace());

        // Only the main adapter is refreshed here; header presence and titles are updated by
        // initAdapter.
        if (mInfoAdapter != null) {
            mInfoAdapter.notifyDataSetChanged();
        }
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onPrepared();
        }
        // The refresh spinner is stopped on success as well as on failure.
        mRvSpace.refreshComplete();
    }

    @Override
    public void onSearch(PersonalSpaceDataHelper helper, boolean pullFlag) {
        if (helper == null) {
            // A null helper reports an empty result. Otherwise the results are copied into a new
            // list before they reach the listener.
            mOnDataStatusListener.onSearchResult(new ArrayList<SpaceInfo>(), pullFlag);
        } else {
            mOnDataStatusListener.onSearchResult(new ArrayList<>(helper.getSearchResult()), pullFlag);
        }
    }

    @Override
    public void onFavorite(PersonalSpaceDataHelper helper) {
        if (helper == null) {
            // Favorites are always reported with pullFlag false, unlike onSearch, which passes the
            // helper's flag through.
            mOnDataStatusListener.onSearchResult(new ArrayList<SpaceInfo>(), false);
        } else {
            mOnDataStatusListener.onSearchResult(new ArrayList<SpaceInfo>(helper.getSearchFavorite()), false);
        }
    }

    @Override
    public void onGetAttentionSpace(PersonalSpaceDataHelper helper, boolean pullFlag) {
        // Only a pull result is handled. The list is replaced by the helper's whole attention list
        // rather than appended to, and noMoreLoading is set when the helper reports no next page.
        if (pullFlag) {
            mRvSpace.loadMoreComplete();
            if (!helper.isHaveNextPage()) {
                mRvSpace.noMoreLoading();
            }
            mSpaceInfoList.clear();
            if (!CommonUtil.isEmpty(helper.getAttentionSpace())) {
                mSpaceInfoList.addAll(helper.getAttentionSpace());
            }
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFocusError() {
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the header's load-more view opens the hot space screen.
        if (v.getId() == R.id.tv_load_more) {
            HotSpaceActivity.showHotSpace(mContext);
        }
    }

    @Override
    public void onLoadMore() {
        dataHelper.loadMoreSearch(searchKey);
    }

    public void smoothScrollToTop() {
        if (mRvSpace != null) {
            mRvSpace.scrollToTop();
        }
    }
}
