/*
 * Shows a paged list of the user's scores for one subject and period type, both read from the
 * fragment arguments that newInstance sets. All loading goes through getLearnScore, which hands
 * the request and its callback to XLRecyclerViewHelper; the helper owns the page index, the
 * refresh mode and how rows or errors reach the list. The first bind, a pull-to-refresh and an
 * error-view reload ask for a refresh, and load-more asks for an append. initViews must run before
 * bindDatas, because getLearnScore uses the helper it creates.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.StuLearnScoreAdapter;
import net.fenrezo.app.learnrecord.model.RE_MyScoreList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class MyScoreFragment extends XLBaseFragment implements OnRefreshLoadmoreListener, ILoadingIndicatorImp.IListener {
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    /**
     * Number of rows asked for per page, passed with the helper's page index on each request.
     */
    private static final int PAGE_SIZE = 20;

    public static MyScoreFragment newInstance(String subjectId, String periodType) {
        Bundle args = new Bundle();
        MyScoreFragment fragment = new MyScoreFragment();
        args.putString(PARAM_SUBJECT_ID, subjectId);
        args.putString(PARAM_PERIOD_TYPE, periodType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both stay null when the fragment was built without arguments, and are then sent to the API
     * as null.
     */
    private String mSubjectId;
    private String mPeriodType;

    private XLRecyclerView mXLRecyclerView;
    private StuLearnScoreAdapter mStuLearnScoreAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (getArguments() != null) {
            mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
            mPeriodType = getArguments().getString(PARAM_PERIOD_TYPE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_score;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_my_score);
        mStuLearnScoreAdapter = new StuLearnScoreAdapter();
        mXLRecyclerView.setAdapter(mStuLearnScoreAdapter);
        // The helper wraps the same list and adapter, so results are rendered through it rather
        // than by touching the adapter directly.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mStuLearnScoreAdapter, this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void bindDatas() {
        getLearnScore(true);
    }

    private void getLearnScore(boolean isRefresh) {
        // Set before the request is built, so the helper knows whether this call refreshes or
        // appends when getPageIndex is read just below.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(LearnRecordApi.ready.getMyScoreList(mSubjectId, mPeriodType, mRecyclerViewHelper.getPageIndex(), PAGE_SIZE), new ReqCallBackV2<RE_MyScoreList>() {
            @Override
            public void onReqSuccess(RE_MyScoreList response) {
                // A successful call with no wrapper is routed through the failure path with empty
                // code and message, so the list shows its error state instead of silently keeping
                // the old rows.
                if (response.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mRecyclerViewHelper.handleDataSuccess(response.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMsg);
            }
        });
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        getLearnScore(true);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The only call with isRefresh false, so later pages are appended.
        getLearnScore(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getLearnScore(true);
    }
}
