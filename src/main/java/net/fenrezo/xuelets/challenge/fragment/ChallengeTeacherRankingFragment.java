/*
 * Shows a paged class ranking list, twenty rows per page, for the subject, grade range, grade and
 * year/month held in a ChallengeRankSelectorHelper. The helper and range come from the arguments
 * and are read in onCreate, which also subscribes to selection-change events that swap in a new
 * helper and ask the list to refresh. initViews must run before bindDatas or any callback, since
 * they all use the recycler, adapter and loading indicator it creates. First load, refresh and
 * load-more all go through getClassRankList, whose callbacks end in onRecyclerViewLoadComplete,
 * which updates the rows, the no-more-data flag and the pull states.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.android.ui.tools.RecyclerCoordinateHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.adapter.ChallengeTeacherRankAdapter;
import net.fenrezo.xuelets.challenge.event.ChallengeSelectionChangeEvent;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChallengeTeacherRankingFragment extends XLBaseFragment implements LoadingIndicatorView.IListener,
        XRecyclerView.LoadMoreListener, XRecyclerView.RefreshListener {

    public final static String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public final static String PARAM_GRADE_NUM = "PARAM_GRADE_NUM";
    public final static String PARAM_RANK_TYPE = "PARAM_RANK_TYPE";
    public final static String PARAM_GRADE_RANGE = "PARAM_GRADE_RANGE";
    public final static String PARAM_YEAR = "PARAM_YEAR";
    public final static String PARAM_MONTH = "PARAM_MONTH";
    public final static String PARAM_HELPER = "PARAM_HELPER";

    /**
     * 1-based page sent to the server; reset on refresh, advanced before a load-more and stepped
     * back if that load fails.
     */
    private int mPageIndex = 1;
    private boolean mIsNoMoreData;//用来标记, 是否已经没有更多数据

    LoadingIndicatorView mLoadingIndicator;
    XRecyclerView mRecyclerView;

    /**
     * Backing list handed to the adapter in initViews.
     */
    private List<RE_ClassRank.ClassStatisticsListBean> mClassRankList = new ArrayList<>();
    // 班级排行
    private ChallengeTeacherRankAdapter mClassAdapter;

    private LinearLayoutManager linearLayoutManager;
    private ChallengeRankSelectorHelper mHelper;

    /**
     * Comes only from the arguments; selection events replace mHelper but leave this range
     * unchanged.
     */
    private String mRange;

    /**
     * Kept so onDestroy can unregister this same subscription from the bus.
     */
    private Observable<ChallengeSelectionChangeEvent> observable;

    private RecyclerCoordinateHelper mCoordinateHelper;

    public static ChallengeTeacherRankingFragment newInstance(String subjectId, String range, int rankType, String gradeNum, int year, int month) {
        ChallengeTeacherRankingFragment fragment = new ChallengeTeacherRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_SUBJECT_ID, subjectId);
        bundle.putString(PARAM_GRADE_NUM, gradeNum);
        bundle.putInt(PARAM_RANK_TYPE, rankType);
        bundle.putString(PARAM_GRADE_RANGE, range);
        bundle.putInt(PARAM_YEAR, year);
        bundle.putInt(PARAM_MONTH, month);
        // onCreate reads the choice from the helper alone.
        ChallengeRankSelectorHelper helper = new ChallengeRankSelectorHelper();
        helper.subjectId = subjectId;
        helper.rankType = rankType;
        helper.mGradeNum = gradeNum;
        helper.year = year;
        helper.month = month;
        bundle.putSerializable(PARAM_HELPER, helper);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ChallengeTeacherRankingFragment newInstance(ChallengeRankSelectorHelper helper, String range) {
        ChallengeTeacherRankingFragment fragment = new ChallengeTeacherRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_HELPER, helper);
        bundle.putString(PARAM_GRADE_RANGE, range);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_teacher_ranking;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRange = bundle.getString(PARAM_GRADE_RANGE);
            mHelper = (ChallengeRankSelectorHelper) bundle.getSerializable(PARAM_HELPER);
        }

        registerObservable();
    }

    @Override
    protected void initViews() {

        View view = getView();
        if (view != null) {
            mLoadingIndicator = (LoadingIndicatorView) view.findViewById(R.id.liv_challenge_studentRank);
            mRecyclerView = (XRecyclerView) view.findViewById(R.id.xrv_challenge_studentRank);
            linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mClassAdapter = new ChallengeTeacherRankAdapter(mClassRankList);
            // With automatic notification off, clear and addAll in onRecyclerViewLoadComplete
            // change the list quietly and one notifyDataSetChanged follows.
            mClassAdapter.setNotifyOnChange(false);
            mClassAdapter.setYearMonth(mHelper.year, mHelper.month);
            mRecyclerView.setAdapter(mClassAdapter);

            mRecyclerView.setRefreshListener(this);
            mRecyclerView.setLoadMoreListener(this);

            mLoadingIndicator.addHookContentView(mRecyclerView);
            mLoadingIndicator.setErrorEmptyRefreshListener(this);
            mLoadingIndicator.setEmptyText("暂无班级排名");

            // The host activity is cast to IAppbarOffsetProvider, so an activity not implementing
            // it throws here; start and stop follow onResume and onPause.
            mCoordinateHelper = new RecyclerCoordinateHelper((IAppbarOffsetProvider) getActivity(), mRecyclerView);
        }
    }

    private void registerObservable() {
        observable = RxBusManager.getInstance().register(ChallengeSelectionChangeEvent.class);
        // Events are handled on the main thread because the handler touches the recycler view;
        // events whose isDataChange is false are ignored.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChallengeSelectionChangeEvent>() {
            @Override
            public void call(ChallengeSelectionChangeEvent challengeSelectionChangeEvent) {
                if (challengeSelectionChangeEvent.isDataChange()) {
                    ChallengeTeacherRankingFragment.this.mHelper = challengeSelectionChangeEvent.getHelper();
                    mRecyclerView.refresh();
                }
            }
        });
    }

    private void unRegisterObservable() {
        RxBusManager.getInstance().unregister(ChallengeSelectionChangeEvent.class, observable);
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    public void bindDatas() {
        // Shows the loading state and requests mPageIndex as a refresh, so the result replaces the
        // list instead of being appended.
        mLoadingIndicator.loading();
        getRankList(true);
    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        getRankList(true);
    }

    @Override
    public void onLoadMore() {
        // Once a short or empty page has been seen, load-more only ends the spinner without
        // sending a request.
        if (mIsNoMoreData) {
            mRecyclerView.loadMoreComplete();
        } else {
            mPageIndex++;
            getRankList(false);
        }
    }

    private void getRankList(boolean isRefresh) {
        getClassRankList(isRefresh);
    }

    @Override
    public boolean doAction(String actionUrl, Object params) {
        return false;
    }

    private void getClassRankList(final boolean isRefresh) {
        // Month is zero-padded, so month 3 is sent as "03"; the page size 20 must match the 20
        // used in onRecyclerViewLoadComplete to detect the last page.
        ChallengeApi.ready.getChallengeClassRank(mHelper.subjectId, mRange, String.valueOf(mHelper.year),
                String.format("%02d", mHelper.month), mPageIndex, 20, mHelper.mGradeNum)
                .request(new ReqCallBack<RE_ClassRank>() {
                    @Override
                    public void onReqSuccess(RE_ClassRank result) {
                        onSuccess(result.getClassStatisticsList(), isRefresh);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        onFailed(errorMsg, isRefresh);
                    }
                });
    }

    private void onSuccess(List data, boolean isRefresh) {
        mLoadingIndicator.success();
        onRecyclerViewLoadComplete(data, isRefresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCoordinateHelper.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCoordinateHelper.stop();
    }

    private void onFailed(String errorMsg, boolean isRefresh) {
        // Completing with null sets the no-more-data flag, so after a failed load-more later
        // load-more calls stop until a refresh returns a full page.
        onRecyclerViewLoadComplete(null, isRefresh);
        if (isRefresh) {
            mLoadingIndicator.error(errorMsg);
        } else {
            // Undoes the increment from onLoadMore, so mPageIndex again names the last page that
            // loaded.
            mPageIndex--;
            if (TextUtils.isEmpty(errorMsg)) {
                showToast("加载失败");
            } else {
                showToast(errorMsg);
            }
        }
    }

    /**
     * 执行上拉刷新/加载更多的复位函数
     *
     * @param data      加载进来的数据
     * @param isRefresh 是否是下拉刷新
     */
    private void onRecyclerViewLoadComplete(List data, boolean isRefresh) {
        boolean isEmpty = CommonUtil.isEmpty(data);
        // A page with fewer than 20 rows is taken as the last one: 20 rows keep load-more on, 13
        // turn it off, and null or empty also turns it off.
        mIsNoMoreData = CommonUtil.isEmpty(data) || data.size() < 20;
        mClassAdapter.setNoMoreData(mIsNoMoreData);
        if (isRefresh) {
            // The year and month are passed again because a selection event may have replaced
            // mHelper since initViews.
            mClassAdapter.setYearMonth(mHelper.year, mHelper.month);
            // An empty refresh switches the indicator to its empty state.
            if (isEmpty) {
                mLoadingIndicator.empty();
            } else {
                mClassAdapter.clear();
                mClassAdapter.addAll(data);
                mClassAdapter.notifyDataSetChanged();
                // After replacing the rows, the list jumps back to the first one.
                linearLayoutManager.scrollToPosition(0);
            }
            mRecyclerView.refreshComplete();
        } else {
            if (!isEmpty) {
                // Load-more appends straight to the adapter's list and notifies once.
                mClassAdapter.getObjects().addAll(data);
                mClassAdapter.notifyDataSetChanged();
            }
            mRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the error or empty view repeats the first-load path with the current page
        // index.
        bindDatas();
    }
}
