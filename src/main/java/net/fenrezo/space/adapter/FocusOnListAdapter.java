/*
 * Drives a searchable list of either fans or followed spaces for one space, chosen by the type
 * string: PARAM_TYPE_FANS pages through queryFanList and any other value through attentionSpace,
 * though initData loads the follow list only for PARAM_TYPE_FOCUS. Both request paths feed the
 * main list or, for server searches, the search list. They then report through the status listener
 * and end the XRecyclerView's refresh or load-more state. initContentView must run before
 * initAdapter, which wires the refresh and load-more listeners on its first call. The header count
 * starts from the constructor's count, and for the user's own follow list bus events adjust it
 * between onResume and onPause.
 */
package net.fenrezo.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.util.SpaceUtils;

import rx.Observable;

public class FocusOnListAdapter extends SearchViewBaseAdapter<FansUserInfo> {
    private FocusOnAdapter mAdapter;
    private FocusOnAdapter mAdapterSearch;
    private XRecyclerView mXRecyclerView;
    /**
     * Rows of the main list, replaced on refresh and extended on load more; the main
     * FocusOnAdapter holds this same list instance.
     */
    private ArrayList<FansUserInfo> mArrayList = new ArrayList<>();
    /**
     * Accumulated server search results, cleared by searchFromServer before a new query and
     * appended to on each later page.
     */
    private ArrayList<FansUserInfo> mArrayListSearch = new ArrayList<>();

    /**
     * Paging cursor for the follow list: the attend time of the last row of the latest non-empty
     * main-list page, reset to null on refresh.
     */
    private String timeLine = null;
    private String mType;
    private Observable<FansCountChangeEvent> mObservable;
    private int mFansCount;
    private String mSpaceId;
    /**
     * Set after the first successful non-search load and never cleared in this class.
     */
    private boolean isCompleted;
    public String mDefaultCount;
    public String mArea;
    public String mSpaceType;


    public FocusOnListAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener listener, String id, String count, String type, String defaultCount, String spaceType) {
        super(context, listener);
        mSpaceId = id;
        // ConvertUtil.toInt turns the count string into the starting number that getTitle formats.
        mFansCount = ConvertUtil.toInt(count);
        mType = type;
        mSpaceType = spaceType;
    }


    @Override
    public View initContentView() {
        // This view is both the returned content and the list that initAdapter later configures,
        // so initAdapter depends on this having run.
        mXRecyclerView = new XRecyclerView(mContext);
        return mXRecyclerView;
    }

    @Override
    public void initAdapter() {
        // Later calls only refresh the existing adapter; the first call builds the layout manager,
        // the adapter and both listeners once.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mXRecyclerView.setLayoutManager(linearLayoutManager);
            // The adapter receives mArrayList itself, so clearing or appending to that list
            // changes what is shown after the next notify.
            mAdapter = new FocusOnAdapter(mArrayList, mOnDataStatusListener, mContext);
            mXRecyclerView.setAdapter(mAdapter);
            mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Fans mode pages by the attend time of the last loaded fan; follow mode pages
                    // by the stored timeLine.
                    if ("PARAM_TYPE_FANS".equals(mType)) {
                        FansUserInfo fans = mArrayList.get(mArrayList.size() - 1);
                        if (fans != null) {
                            queryFanList(null, fans.getAttendTime(), false, true);
                        }
                    } else {
                        attentionSpace(timeLine, null, false, true);
                    }
                }
            });

            mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
                @Override
                public void onRefresh() {
                    if ("PARAM_TYPE_FANS".equals(mType)) {
                        queryFanList(null, null, false, false);
                    } else {
                        timeLine = null;
                        attentionSpace(null, null, false, false);
                    }
                }
            });
        }
        // Checked on every call, so an empty main list reports a no-data hint that names the
        // member or fan label SpaceUtils gives for the space type.
        if (CommonUtil.isEmpty(mArrayList) && mOnDataStatusListener != null) {
            String hint = String.format("暂无%s数据", SpaceUtils.getMemberFans(mSpaceType));
            mOnDataStatusListener.onDataEmpty(hint);
        }
    }

    @Override
    public List<FansUserInfo> getAllModel() {
        return new ArrayList<>(mArrayList);
    }

    @Override
    public void initCheckView(RecyclerView mRecyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        FansUserSelectedAdapter selectedAdapter = new FansUserSelectedAdapter(getCheckModel());
        mRecyclerView.setAdapter(selectedAdapter);
    }

    @Override
    public int getCheckCount() {
        return 0;
    }

    @Override
    public String getCheckedIds() {
        // Joins the user ids of the getCheckModel list with commas and no trailing separator; for
        // example, ids 12 and 34 give "12,34".
        List<FansUserInfo> selectedInfoList = getCheckModel();
        StringBuilder sb = new StringBuilder();
        int position = 0;
        for (FansUserInfo fansUserInfo : selectedInfoList) {
            if (position != 0) {
                sb.append(",");
            }
            sb.append(fansUserInfo.getUserId());
            position++;
        }
        return sb.toString();
    }

    @Override
    public List<FansUserInfo> getCheckModel() {
        return null;
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView rvContent, FansUserInfo clickedInfo) {

    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // Other type values load nothing here, though refresh and load more treat them as the
        // follow list.
        if ("PARAM_TYPE_FANS".equals(mType)) {
            queryFanList(null, null, false, false);
        } else if ("PARAM_TYPE_FOCUS".equals(mType)) {
            attentionSpace(null, null, false, false);
        }
    }

    private void queryFanList(String key, String attendTime, final boolean isFromSearch, final boolean isLoadMore) {
        Api.ready.queryFanList(mSpaceId, key, null, attendTime,null).request(new ReqCallBack<RE_FansList>() {
            @Override
            public void onReqSuccess(RE_FansList result) {
                // The area name and the default fan count are copied from every successful
                // response, whether it is a search or not.
                mArea = result.areaName;
                mDefaultCount = result.fansDefaultNum;
                ArrayList<FansUserInfo> list = result.getFanList();
                // Non-search pages replace the main list on refresh or extend it on load more;
                // search pages always append to the search list, which searchFromServer clears
                // first.
                if (!isFromSearch) {
                    isCompleted = true;
                    if (!isLoadMore) {
                        mArrayList.clear();
                    }
                    mArrayList.addAll(list);
                    mOnDataStatusListener.onPrepared();
                } else {
                    mArrayListSearch.addAll(list);
                    mOnDataStatusListener.onSearchResult(mArrayListSearch, isLoadMore);
                }
                // loadMoreComplete runs only for load-more requests, while refreshComplete runs
                // after every response, success or failure.
                if (isLoadMore) {
                    mXRecyclerView.loadMoreComplete();
                }
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mOnDataStatusListener.onError();
                if (isLoadMore) {
                    mXRecyclerView.loadMoreComplete();
                }
                mXRecyclerView.refreshComplete();
            }
        });
    }

    private void attentionSpace(String attendTime, String key, final boolean isFromSearch, final boolean isLoadMore) {
        Api.ready.attentionSpace(attendTime, key, mSpaceId).request(new ReqCallBack<RE_AttentionSpace>() {
            @Override
            public void onReqSuccess(RE_AttentionSpace result) {
                ArrayList<FansUserInfo> list = result.toFansList();
                // The cursor moves only on non-empty main-list pages; for example, a page whose
                // last row has attend time T sets timeLine to T for the next load, and an empty
                // page keeps T.
                if (!isFromSearch && !CommonUtil.isEmpty(list)) {
                    FansUserInfo lastInfo = list.get(list.size() - 1);
                    timeLine = lastInfo.getAttendTime();
                }
                if (!isFromSearch) {
                    if (!isLoadMore) {
                        mArrayList.clear();
                    }
                    mArrayList.addAll(list);
                    isCompleted = true;
                    mOnDataStatusListener.onPrepared();
                } else {
                    mArrayListSearch.addAll(list);
                    mOnDataStatusListener.onSearchResult(mArrayListSearch, isLoadMore);
                }
                // Unlike queryFanList, both completion calls run after every response, whatever
                // the request kind.
                mXRecyclerView.loadMoreComplete();
                mXRecyclerView.refreshComplete();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mOnDataStatusListener.onError();
                mXRecyclerView.loadMoreComplete();
                mXRecyclerView.refreshComplete();
            }
        });
    }

    @Override
    public boolean isDataInitCompleted() {
        return isCompleted;
    }

    @Override
    public String getTitle() {
        if ("PARAM_TYPE_FANS".equals(mType)) {
            // Fans mode uses the member or fan label for the space type, and other modes use the
            // fixed follow label; both wrap the count from ConvertUtil.toMillionCount in
            // full-width parentheses.
            return String.format("%s（%s）", SpaceUtils.getMemberFans(mSpaceType), ConvertUtil.toMillionCount(mFansCount));
        } else {
            return String.format("关注（%s）", ConvertUtil.toMillionCount(mFansCount));
        }
    }

    @Override
    public String getTitleRightText() {
        return null;
    }

    @Override
    public int getTitleColor() {
        return R.color.orange_dark;
    }

    @Override
    public void onResume() {
        // Each onResume replaces the field with a new registration, which onPause must unregister
        // by passing this same Observable.
        mObservable = RxBusManager.getInstance().register(FansCountChangeEvent.class);
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<FansCountChangeEvent>() {
                    @Override
                    public void call(FansCountChangeEvent event) {
                        // only the current user's own follow list tracks count changes
                        if (!mSpaceId.equals("8:" + LoginManager.getInstance().getUserId()) || "PARAM_TYPE_FANS".equals(mType)) {
                            return;
                        }
                        // For example, a count of 10 and an event change of -1 leave 9, and the
                        // listener is then told through OnUpdateUI.
                        mFansCount += event.getChangeCount();
                        mOnDataStatusListener.OnUpdateUI();
                    }
                });
    }

    @Override
    public void onPause() {
        // Unregisters the Observable that the most recent onResume stored.
        RxBusManager.getInstance().unregister(FansCountChangeEvent.class, mObservable);
    }

    @Override
    public int getResultCode() {
        return Activity.RESULT_OK;
    }

    @Override
    public boolean onConfirm(Intent intent) {
        return true;
    }

    @Override
    public boolean isNeedSearch() {
        return true;
    }

    @Override
    public EfficientRecyclerAdapter<FansUserInfo> initSearchAdapter(List<FansUserInfo> mList) {
        // Each call builds a new search adapter over the given list and keeps it, because
        // searchFromServer sets its key.
        mAdapterSearch = new FocusOnAdapter(mList, mOnDataStatusListener, mContext);
        return mAdapterSearch;
    }

    @Override
    public void updateNotifyAdapter() {

    }

    @Override
    public boolean isSearchKeyContain(FansUserInfo item, String key) {
        // Case-sensitive substring match on the user name.
        return item.getUserName().contains(key);
    }

    @Override
    public void onItemClick(EfficientAdapter<FansUserInfo> adapter, View itemView, FansUserInfo item, int position) {

    }

    @Override
    public void showHistory(String key) {

    }

    @Override
    public boolean isSearchFromLocal() {
        return false;
    }

    private String mLastKey;

    @Override
    public void searchFromServer(String searchWord) {
        // The key is kept for the search load-more listener, and the search list is cleared so the
        // first page replaces the old results.
        mLastKey = searchWord;
        // initSearchAdapter must have run before this, since it creates mAdapterSearch.
        mAdapterSearch.setKey(mLastKey);
        mArrayListSearch.clear();
        if ("PARAM_TYPE_FANS".equals(mType)) {
            queryFanList(mLastKey, null, true, false);
        } else {
            attentionSpace(null, mLastKey, true, false);
        }
    }

    @Override
    public XRecyclerView.LoadMoreListener getLoadMoreListener() {
        XRecyclerView.LoadMoreListener loadMoreListener = new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The cursor is the attend time of the last search row, or an empty string when no
                // search results are loaded yet.
                String attenTime = "";
                if (!CommonUtil.isEmpty(mArrayListSearch)) {
                    FansUserInfo lastSearchInfo = mArrayListSearch.get(mArrayListSearch.size() - 1);
                    attenTime = lastSearchInfo.getAttendTime();
                }
                // In fans mode the last main-list row is read only as a presence check; the
                // request itself uses the search cursor and key.
                if ("PARAM_TYPE_FANS".equals(mType)) {
                    FansUserInfo fans = mArrayList.get(mArrayList.size() - 1);
                    if (fans != null) {
                        queryFanList(mLastKey, attenTime, true, true);
                    }
                } else {
                    attentionSpace(attenTime, mLastKey, true, true);
                }
            }
        };
        return loadMoreListener;
    }

    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Any IndexOutOfBoundsException from the layout pass is printed and swallowed, so that
            // pass ends without rethrowing.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

}
