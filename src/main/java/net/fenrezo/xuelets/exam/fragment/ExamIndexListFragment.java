/*
 * Shows a paged list of exams for a teacher, loaded through XLRecyclerViewHelper and drawn by
 * IndexExamTeachAdapter. Pull-to-refresh, load-more, error reload, the unfinished checkbox, a
 * filter-screen result and becoming visible in the view pager all end in fetchData. fetchData
 * sends the current filter fields together with the helper's page index. Tapping a row opens the
 * score-input screen or the detail screen, depending on the exam's source and status. Those
 * screens return an exam id, which either removes that row or starts a one-exam request that
 * patches the row in place. When the user-limit check made in initParams is true, nothing is ever
 * requested.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.constant.ExamConstants;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.activity.ExamInputScoreActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachDetailActivity;
import net.fenrezo.xuelets.exam.activity.ExamTeachFilterActivity;
import net.fenrezo.xuelets.exam.adapter.IndexExamTeachAdapter;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.model.RE_OneExamDetail;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamIndexListFragment extends BaseMainFragment implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * These match the literals that fetchData sends: 0 when the unfinished box is checked and 2
     * when it is not.
     */
    public static final int EXAM_LIST_QUERY_UNFINISHED = 0;
    public static final int EXAM_LIST_QUERY_ALL = 2;
    /**
     * Request code for the filter screen; onActivityResult applies the returned selections only
     * when the result is RESULT_OK.
     */
    public static final int PARAM_REQUEST_CODE_FILTER = 0;
    /**
     * Shared by the score-input and detail screens; their result names one exam to delete from the
     * list or to reload.
     */
    private static final int REQUEST_CODE_REFRESH = 5621;

    private IndexExamTeachAdapter mAdapter;
    private CheckBox mCbUnfinished;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;

    /**
     * Current filter selections, sent with every list request and handed back to the filter screen
     * so it opens with them; the filter result replaces them all at once.
     */
    private ArrayList<String> mSelectedClass;
    private String mSelectedExamType, mSelectedUType, mSelectedModel;
    private String mSelectedSubject;

    /**
     * Set once in initParams; while true, fetchData returns immediately and the filter controls
     * stay hidden.
     */
    private boolean mIsUserExamLimit = false;

    /**
     * Pending one-exam request, kept so a full refresh can cancel it; both callbacks reset it to
     * null when it finishes.
     */
    private XLCall mRefreshSingleExamCall;

    public static ExamIndexListFragment newInstance() {
        return new ExamIndexListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_index_exam_teach;
    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        mSelectedClass = new ArrayList<>();
        // Read only here, so a change to the user's limit is not seen until initParams runs again.
        mIsUserExamLimit = UserLimitManager.getInstance().isUserLimit("000020");
    }

    @Override
    protected void initViews() {
        TextView tvFilter = (TextView) bindViewWithClick(R.id.tv_index_exam_teacher_filter);
        mCbUnfinished = (CheckBox) bindViewWithClick(R.id.cb_index_exam_teacher_unfinished);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xlrv_index_exam_teacher);
        UIUtils.trySetRippleBg(tvFilter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter = new IndexExamTeachAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        // The helper holds the refresh flag and page index that fetchData reads, so it must exist
        // before any load starts.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // The adapter can ask for a reload; it passes false, so the helper is not put in refresh
        // mode and any pending one-exam request is left running.
        mAdapter.setIDataRefreshListener(new IndexExamTeachAdapter.IDataRefreshListener() {
            @Override
            public void refreshListData() {
                fetchData(false);
            }
        });

        //用户试卷受限时隐藏筛选并提示开通
        if (mIsUserExamLimit) {
            tvFilter.setVisibility(View.GONE);
            mCbUnfinished.setVisibility(View.GONE);
            // The empty indicator is set here because fetchData returns early in this state, so no
            // load ever replaces it.
            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.ic_empty_buy_waiter), "该板块为高级版功能，请联系客服开通后使用\n联系电话：000-00000000");
        }
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    /**
     * Loads one page of exams with the current filters and passes the result or the error to the
     * helper; isRefresh tells the helper whether this is a fresh load.
     */
    private void fetchData(boolean isRefresh) {
        if (mIsUserExamLimit) {
            return;
        }

        // A full reload replaces the rows, so a late one-exam response could otherwise patch a row
        // in the new data; cancelling it prevents that.
        if (isRefresh) {
            if (mRefreshSingleExamCall != null) {
                mRefreshSingleExamCall.cancel();
            }
        }

        mHelper.setIsRefresh(isRefresh);
        // The checkbox state is read at request time, so toggling it and then refreshing is enough
        // to switch between unfinished-only and all exams.
        mHelper.query(ExamApi.ready.getIndexTeachList(mSelectedClass, mSelectedExamType, 0, mSelectedUType, mSelectedModel, mSelectedSubject, mCbUnfinished.isChecked() ? 0 : 2, 1, mHelper.getPageIndex(), null),
                new ReqCallBackV2<RE_ExamIndexList>() {
                    @Override
                    public void onReqSuccess(RE_ExamIndexList result) {
                        mHelper.handleDataSuccess(result.wrapper);
                        // The countdown is restarted after every successful page so newly added
                        // rows tick as well; onPause stops it.
                        mAdapter.startCountDown();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_index_exam_teacher_filter) {
            ExamTeachFilterActivity.start(this, PARAM_REQUEST_CODE_FILTER, mSelectedClass, mSelectedSubject, mSelectedExamType, mSelectedUType, mSelectedModel);
        } else if (v.getId() == R.id.cb_index_exam_teacher_unfinished) {
            // The box reloads through the recycler view's own refresh, and fetchData picks up the
            // new checked state when it builds the request.
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        RE_ExamIndexList.ExamIndexListBean bean = mAdapter.getItem(i);
        if (bean == null) {
            return;
        }
        // Routing: a row that passes isUnderLineAndNoPaper, has no statistics yet and allows score
        // input goes to score entry. The same row once statistics exist, an answer-card row or an
        // in-line exam opens the detail screen. Any other combination does nothing.
        boolean isGetStatisticByStatus = ExamConstants.isExamGetStatistic(bean.nExamStatus, bean.markStatus, bean.uType, bean.totalCount);
        boolean isInputScoreExam = ExamCommonHelper.isUnderLineAndNoPaper(bean.sourceType, bean.testPaperType) && isGetStatisticByStatus;
        if (ExamCommonHelper.isUnderLineAndNoPaper(bean.sourceType, bean.testPaperType) &&
                !isGetStatisticByStatus && ExamConstants.isGoToScoreInput(bean.nExamStatus)) {
            ExamInputScoreActivity.start(this, bean.eId, bean.eneId, bean.uType, REQUEST_CODE_REFRESH);
        } else if (ExamCommonHelper.isUnderLineAndAnswerCard(bean) || ExamCommonHelper.isExamInLine(bean.sourceType) || isInputScoreExam) {
            ExamTeachDetailActivity.start(this, bean, REQUEST_CODE_REFRESH);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Only the row's right-hand button is handled here; the row body is routed by onItemClick.
        if (view.getId() == R.id.tv_exam_right_btn) {
            RE_ExamIndexList.ExamIndexListBean bean = mAdapter.getItem(i);
            if (bean == null) {
                return;
            }
            // Statuses 8, 2 and 3 are handed to the adapter's own click handling; status 4 opens
            // score entry; any other status does nothing.
            if (isCanGoMark(bean)) {
                mAdapter.setOnItemClick(view, i);
            } else if (bean.nExamStatus == 4) {
                ExamInputScoreActivity.start(this, bean.eId, bean.eneId, bean.uType, REQUEST_CODE_REFRESH);
            }
        }
    }

    private boolean isCanGoMark(RE_ExamIndexList.ExamIndexListBean bean) {
        return bean.nExamStatus == 8 || bean.nExamStatus == 2 || bean.nExamStatus == 3;
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing here restarts the countdown; it starts again only after the next successful load
        // in fetchData.
        mAdapter.stopCountDown();
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // Every time the page becomes visible in the pager, the list is fully reloaded, in
        // addition to the first load from bindDatas.
        fetchData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter branch replaces all five selections from the extras and then reloads from the
        // first page.
        if (resultCode == Activity.RESULT_OK && requestCode == PARAM_REQUEST_CODE_FILTER) {
            mSelectedClass = data.getStringArrayListExtra("PARAM_CLASS_LIST");
            mSelectedSubject = data.getStringExtra("PARAM_SUBJECT");
            mSelectedExamType = data.getStringExtra("PARAM_TYPE");
            mSelectedUType = data.getStringExtra("PARAM_U_TYPE");
            mSelectedModel = data.getStringExtra("PARAM_MODEL");
            mXLRecyclerView.refresh();
        } else if (requestCode == REQUEST_CODE_REFRESH) {
            if (data == null) {
                return;
            }
            String mExamId = data.getStringExtra("PARAM_EXAM_ID");
            String mEneId = data.getStringExtra("PARAM_ENEID");
            boolean isDeleteExam = data.getBooleanExtra("PARAM_DELETE_EXAM", false);
            if (TextUtils.isEmpty(mExamId)) {
                return;
            }
            // The delete flag defaults to false, so a result without that extra reloads the row
            // instead of removing it.
            if (isDeleteExam) {
                deleteExam(mExamId);
            } else {
                refreshSingleExam(mExamId, mEneId);
            }
        }
    }

    /**
     * 移除单个考试
     */
    private void deleteExam(String examId) {
        // Removes only the first row whose eId matches ignoring case. The loop breaks right after
        // the removal, so the for-each iterator never steps over the list it just changed. Any
        // exception is swallowed.
        try {
            List<RE_ExamIndexList.ExamIndexListBean> mExamList = mAdapter.getData();
            for (RE_ExamIndexList.ExamIndexListBean indexListBean : mExamList) {
                if (CommonUtil.equalsIgnoreCase(indexListBean.eId, examId)) {
                    int pos = mAdapter.getData().indexOf(indexListBean);
                    if (pos >= 0) {
                        mAdapter.removeItem(indexListBean);
                    }
                    break;
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 局部刷新一个考试
     */
    private void refreshSingleExam(final String examId, String eneId) {
        // The call is stored so that fetchData(true) can cancel it if a full reload starts first.
        mRefreshSingleExamCall = ExamApi.ready.getSingleExamDetail(examId, eneId).requestV2(ExamIndexListFragment.this, new ReqCallBackV2<RE_OneExamDetail>() {
            @Override
            public void onReqSuccess(RE_OneExamDetail result) {
                mRefreshSingleExamCall = null;
                if (result.wrapper == null) {
                    return;
                }
                List<RE_ExamIndexList.ExamIndexListBean> mExamList = mAdapter.getData();
                for (RE_ExamIndexList.ExamIndexListBean indexListBean : mExamList) {
                    if (CommonUtil.equalsIgnoreCase(indexListBean.eId, examId)) {
                        // The remaining time is copied first, so the existing row shows the new
                        // value even when equals reports no change and the row is not replaced.
                        indexListBean.remainTime = result.wrapper.remainTime;
                        if (!indexListBean.equals(result.wrapper)) {
                            // The fresh object takes the old row's position, so the list order
                            // does not change.
                            mAdapter.setData(mAdapter.getData().indexOf(indexListBean), result.wrapper);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRefreshSingleExamCall = null;
            }
        });
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        mXLRecyclerView.scrollToTop();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // No actions are handled; every call returns false.
        return false;
    }
}
