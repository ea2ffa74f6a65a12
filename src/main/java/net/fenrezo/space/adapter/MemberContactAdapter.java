/*
 * Drives a member picker for a space: it loads candidate users page by page from the server and
 * lets the user tick them under a head-count limit. When mType is empty it queries colleagues;
 * otherwise it queries the fan list for that type. Initial load, refresh, load-more and keyword
 * search all go through doSearch or searchColleague into searchResult, which fills either the main
 * list or the search list. Ticks go out through onCheckedChanged, and notifyCheckedDataSetChanged
 * mirrors them into mCheckMap, mCheckedList and the main list. initContentView, initAdapter,
 * initCheckView and initSearchAdapter must run before results or searches arrive, because those
 * paths use the views and adapters they create.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.model.re.RE_Workmates;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.util.SpaceUtils;

public class MemberContactAdapter extends SearchViewBaseAdapter<UserInfo> implements EfficientAdapter.OnItemClickListener<UserInfo> {

    /**
     * Sent as the page size with fan-list queries only; colleague queries pass null instead.
     */
    public final static String PAGE_SIZE = "20";

    public MemberListAdapter mAdapter;
    protected MemberListAdapter mAdapterSearch;
    /**
     * The keyword of the latest server search, reused by the search list's load-more so later
     * pages match the same key.
     */
    protected String mLastKey;
    /**
     * Set to true by the first main-list result and never reset.
     */
    private boolean isCompleted;
    /**
     * mArrayList holds the main pages, mArrayListSearch collects search pages, and mCheckedList
     * keeps checked users in tick order for the selection strip.
     */
    private ArrayList<UserInfo> mArrayList = new ArrayList<>();
    private ArrayList<UserInfo> mArrayListSearch = new ArrayList<>();
    private ArrayList<UserInfo> mCheckedList = new ArrayList<>();

    /**
     * Maps user id to the checked UserInfo instance; an empty map means the selection strip is
     * hidden.
     */
    private HashMap<String, UserInfo> mCheckMap = new HashMap<>();
    private ContactUserSelectedAdapter mSelectorAdapter;
    private XRecyclerView mXRecyclerView;
    private String mType;
    private String spaceId;
    /**
     * Members counted against the limits in onItemClick together with mCheckedList.size().
     */
    private int mCount;
    private String mSpaceType;
    private static final int PARAM_RESULT_CODE = 2;


    /**
     * Leaves mSpaceType null, and that null is what reaches SpaceUtils.getMemberFans for the title
     * and the empty-state text.
     */
    public MemberContactAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener onDataStatusListener, String spaceId, String type, int count) {
        super(context, onDataStatusListener);
        this.spaceId = spaceId;
        mType = type;
        mCount = count;
    }

    public MemberContactAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener onDataStatusListener, String spaceId, String type, int count, String spaceType) {
        super(context, onDataStatusListener);
        this.spaceId = spaceId;
        mType = type;
        mCount = count;
        mSpaceType = spaceType;
    }

    @Override
    public View initContentView() {
        // initAdapter and every result callback use this view, so this method must run first.
        mXRecyclerView = new XRecyclerView(mContext);
        return mXRecyclerView;
    }

    @Override
    public void initAdapter() {
        // The guard makes repeated calls keep the first adapter and listeners.
        if (mAdapter == null) {
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mXRecyclerView.setLayoutManager(llm);
            mAdapter = new MemberListAdapter(mArrayList, mOnDataStatusListener);
            mAdapter.setOnItemClickListener(this);
            mXRecyclerView.setAdapter(mAdapter);

            mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The last loaded user's time is the paging cursor; with isRefresh false the
                    // next page is appended, not swapped in.
                    UserInfo userInfo = mArrayList.get(mArrayList.size() - 1);
                    if (userInfo != null) {
                        if (!TextUtils.isEmpty(mType)) {
                            doSearch(null, userInfo.getTime(), false, false);
                        } else {
                            searchColleague(null, userInfo.getTime(), false, false);
                        }
                    }
                }
            });

            mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
                @Override
                public void onRefresh() {
                    if (!TextUtils.isEmpty(mType)) {
                        // A null cursor with isRefresh true makes searchResult clear the main list
                        // before adding the first page again.
                        doSearch(null, null, false, true);
                    } else {
                        searchColleague(null, null, false, true);
                    }
                }
            });

        }
    }

    @Override
    public void initCheckView(RecyclerView rvCheck) {
        if (mSelectorAdapter != null) {
            return;
        }

        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Hidden until something is checked; notifyCheckedDataSetChanged switches it on from the
        // state of mCheckMap.
        rvCheck.setVisibility(View.GONE);
        rvCheck.setLayoutManager(lm);

        // The strip adapter is handed mCheckedList itself, so adding or removing users there shows
        // up after the next notify.
        mSelectorAdapter = new ContactUserSelectedAdapter(mCheckedList);
        rvCheck.setAdapter(mSelectorAdapter);
    }

    @Override
    public List<UserInfo> getAllModel() {
        return mArrayList;
    }

    @Override
    public int getCheckCount() {
        List<UserInfo> checkList = getCheckModel();
        if (CommonUtil.isEmpty(checkList)) {
            return 0;
        }
        return checkList.size();
    }

    @Override
    public String getCheckedIds() {
        List<UserInfo> checkList = getCheckModel();
        StringBuilder ids = new StringBuilder();
        int index = 0;
        // Joins ids with commas and no trailing separator, e.g. users 4, 9 and 12 give "4,9,12";
        // an empty selection gives "".
        for (UserInfo userInfo : checkList) {
            if (index != 0) {
                ids.append(",");
            }
            ids.append(userInfo.getUserId());
            index++;
        }
        return ids.toString();
    }

    /**
     * Built from mCheckedList, so checked users are counted whether or not they are present in the
     * main list; each user once, as the instance mCheckMap holds.
     */
    @Override
    public ArrayList<UserInfo> getCheckModel() {
        ArrayList<UserInfo> checkList = new ArrayList<>();
        for (UserInfo info : mCheckedList) {
            if (mCheckMap.get(info.getUserId()) == info) {
                checkList.add(info);
            }
        }

        return checkList;
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView rvCheck, UserInfo userInfo) {
        if (userInfo != null) {

            if (userInfo.isCheck()) {
                // put replaces any earlier instance stored for the same id, so the map keeps the
                // most recently ticked object.
                mCheckMap.put(userInfo.getUserId(), userInfo);
            } else {
                mCheckMap.remove(userInfo.getUserId());
            }

            boolean isContain = mCheckedList.contains(userInfo);
            if (userInfo.isCheck() && !isContain) {
                mCheckedList.add(userInfo);
            } else if (!userInfo.isCheck() && isContain) {
                mCheckedList.remove(userInfo);
            }

            String userId = userInfo.getUserId();

            // Copies the flag to each main-list entry with that id, so a user ticked in the search
            // list also looks ticked in the main list.
            for (UserInfo info : mArrayList) {
                if (info.getUserId().equals(userId)) {
                    info.setCheck(userInfo.isCheck());
                }
            }

            // A user checked from search who is not loaded yet stays out of the main list;
            // getCheckModel and getCheckedIds read mCheckedList, so they still include them.
        }

        rvCheck.setVisibility(CommonUtil.isEmpty(mCheckMap) ? View.GONE : View.VISIBLE);
        // 通知数据更新
        mSelectorAdapter.notifyDataSetChanged();
        // Scrolls to the newest pick; with an empty list the position is -1 and is clamped to 0.
        int position = mCheckedList.size() - 1;
        rvCheck.smoothScrollToPosition(position > 0 ? position : 0);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistory(String historyStr) {

    }

    @Override
    public void updateNotifyAdapter() {

    }

    @Override
    public void initData() {
        // Colleagues load first with isRefresh false, so nothing is cleared; fan lists load with
        // isRefresh true.
        if (TextUtils.isEmpty(mType)) {
            searchColleague("", "", false, false);
        } else {
            doSearch("", "", false, true);
        }
    }

    @Override
    public boolean isDataInitCompleted() {
        return isCompleted;
    }

    @Override
    public boolean onConfirm(Intent data) {
        return true;
    }

    @Override
    public String getTitle() {
        if (TextUtils.isEmpty(mType)) {
            return "邀请同事主创";
        }
        // Type "2" takes a title built from the space type, and any other non-empty type gets the
        // management-team title.
        return "2".equals(mType) ? getSpaceTitle() : "添加管理团队";
    }

    private String getSpaceTitle() {
        return String.format("添加%s主创", SpaceUtils.getMemberFans(mSpaceType));
    }

    @Override
    public String getTitleRightText() {
        // Shows the live selection size, e.g. three checked users give "确定(3)".
        return String.format("确定(%s)", getCheckCount());
    }

    @Override
    public int getTitleColor() {
        return R.color.orange_dark;
    }

    @Override
    public boolean isSearchFromLocal() {
        return false;
    }

    @Override
    public EfficientRecyclerAdapter<UserInfo> initSearchAdapter(List<UserInfo> arrayList) {
        mAdapterSearch = new MemberListAdapter(arrayList, mOnDataStatusListener);
        mAdapterSearch.setOnItemClickListener(this);

        return mAdapterSearch;
    }

    @Override
    public boolean isSearchKeyContain(UserInfo item, String key) {
        // Plain case-sensitive substring match on the user name.
        return item.getUserName().contains(key);
    }

    @Override
    public void searchFromServer(String key) {
        // mAdapterSearch comes from initSearchAdapter, so that must run before the first search;
        // isRefresh true makes the results replace the old search list.
        mLastKey = key;
        mAdapterSearch.setKey(key);
        if (!TextUtils.isEmpty(mType)) {
            doSearch(key, "", true, true);
        } else {
            searchColleague(key, "", true, true);
        }
    }

    protected void doSearch(String keyWord, final String lastTime, final boolean isFromSearch, final boolean isRefresh) {

        // Fan query takes the space id, keyword, type, time cursor and page size; the empty-state
        // text names the member kind for mSpaceType.
        Api.ready.queryFanList(spaceId, keyWord, mType, lastTime, PAGE_SIZE).request(new ReqCallBack<RE_FansList>() {
            @Override
            public void onReqSuccess(RE_FansList result) {
                ArrayList<UserInfo> list = result.getUserInfoList();
                searchResult(list, String.format("暂无%s可以添加", SpaceUtils.getMemberFans(mSpaceType)), isFromSearch, isRefresh);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                searchResultError();
            }
        });
    }

    /**
     * Ends both the load-more and refresh spinners so the user can pull again after the error.
     */
    void searchResultError() {
        mOnDataStatusListener.onError();
        if (mAdapter != null) {
            mXRecyclerView.loadMoreComplete();
            mXRecyclerView.refreshComplete();
        }
    }

    void searchResult(ArrayList<UserInfo> list, String split, boolean isFromSearch, boolean isRefresh) {
        // Main refresh clears both lists, search refresh clears only the search list, and
        // load-more (isRefresh false) clears nothing and appends.
        if (isRefresh && !isFromSearch) {
            mArrayList.clear();
        }
        if (isRefresh) {
            mArrayListSearch.clear();
        }
        if (!isFromSearch) {
            isCompleted = true;
            // Main pages go through setCheckUser so users ticked earlier keep their checked
            // instances.
            mArrayList.addAll(setCheckUser(mCheckMap, list));
            mOnDataStatusListener.onPrepared();
            if (CommonUtil.isEmpty(mArrayList)) {
                // Fires only when the main list is still empty after the page was added, including
                // on a later load-more.
                mOnDataStatusListener.onDataEmpty(split);
            }
        } else {
            mArrayListSearch.addAll(list);
            // The second argument is true for appended pages and false for a fresh search.
            mOnDataStatusListener.onSearchResult(mArrayListSearch, !isRefresh);
        }

        if (mAdapter != null) {
            mXRecyclerView.loadMoreComplete();
            mXRecyclerView.refreshComplete();
        }
        // Both adapters are used here without a null check, so initCheckView and initAdapter must
        // have run before any result comes back.
        mSelectorAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    protected void searchColleague(String keyWord, final String lastTime, final boolean isFromSearch, final boolean isRefresh) {

        // Colleague search sends no page size.
        Api.ready.searchColleague(spaceId, keyWord, lastTime, null).request(new ReqCallBack<RE_Workmates>() {
            @Override
            public void onReqSuccess(RE_Workmates result) {
                ArrayList<UserInfo> list = result.getUserInfoList();
                searchResult(list, "暂无同事可以邀请", isFromSearch, isRefresh);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                searchResultError();
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public int getResultCode() {
        return PARAM_RESULT_CODE;
    }

    @Override
    public boolean isNeedSearch() {
        return true;
    }

    @Override
    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        // Pages the search list from its last row's time and mLastKey, with isFromSearch true so
        // results add to mArrayListSearch.
        return new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                List<UserInfo> list = mAdapterSearch.getObjects();
                UserInfo userInfo = list.get(list.size() - 1);
                if (userInfo != null) {
                    if (!TextUtils.isEmpty(mType)) {
                        doSearch(mLastKey, userInfo.getTime(), true, false);
                    } else {
                        searchColleague(mLastKey, userInfo.getTime(), true, false);
                    }
                }
            }
        };
    }

    /**
     * For each id already in the map, the stored checked instance replaces the fresh one; e.g. if
     * id "7" is checked, a new page's user "7" becomes that same object, so getCheckModel's
     * identity test still matches. An empty map returns the input list itself.
     */
    private ArrayList<UserInfo> setCheckUser(HashMap<String, UserInfo> checkMap, ArrayList<UserInfo> data) {
        if (CommonUtil.isEmpty(checkMap)) {
            return data;
        }
        ArrayList<UserInfo> result = new ArrayList<>();
        for (UserInfo userInfo : data) {
            if (checkMap.containsKey(userInfo.getUserId())) {
                result.add(checkMap.get(userInfo.getUserId()));
            } else {
                result.add(userInfo);
            }
        }
        return result;
    }

    /**
     * Drops users whose id is in the map; an empty map returns the input list itself.
     */
    private ArrayList<UserInfo> removeCheckUser(HashMap<String, UserInfo> checkMap, ArrayList<UserInfo> data) {
        if (CommonUtil.isEmpty(checkMap)) {
            return data;
        }
        ArrayList<UserInfo> result = new ArrayList<>();
        for (UserInfo userInfo : data) {
            if (!checkMap.containsKey(userInfo.getUserId())) {
                result.add(userInfo);
            }
        }
        return result;
    }

    @Override
    public void onItemClick(EfficientAdapter adapter, View view, UserInfo item, int position) {
        // Type "2" or no type caps the creator team at 20, and other types cap the management team
        // at 8. Only a new tick is blocked: with mCount 18 and 2 checked, 18 + 2 >= 20 shows the
        // toast. Unticking always gets through.
        if (("2".equals(mType) || TextUtils.isEmpty(mType)) && !item.isCheck()) {
            if (mCount + mCheckedList.size() >= 20) {
                ToastUtil.shortShow(mContext, "主创团队不得大于20人");
                return;
            }
        } else {
            if (mCount + mCheckedList.size() >= 8 && !item.isCheck()) {
                ToastUtil.shortShow(mContext, "管理团队不得大于8人");
                return;
            }
        }
        // Toggles the item, redraws whichever adapter sent the click (main or search), then
        // reports the change.
        item.setCheck(!item.isCheck());
        ((MemberListAdapter) adapter).notifyDataSetChanged();
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onCheckedChanged(item);
        }
    }
}
