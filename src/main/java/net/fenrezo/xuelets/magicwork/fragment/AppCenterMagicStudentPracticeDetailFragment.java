/*
 * Shows one student's practice record for a unit: a summary of rank, practice count, total time,
 * average time and correct rate, above a paged list of record entries. The unit id arrives through
 * the arguments in onCreate and is passed to both the list adapter and the statistics request.
 * Initial binding, pull-to-refresh and error reload all call getData(true), which also rebinds the
 * summary. Load-more calls getData(false), which only hands new entries to the list.
 * XLRecyclerViewHelper keeps the refresh flag and page index between requests and passes the
 * results or errors on to the list.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.AppCenterMagicPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

/**
 * 我/学生参与的练习
 */
public class AppCenterMagicStudentPracticeDetailFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Bundle key under which newInstance stores the unit id that onCreate reads back into mUnitId.
     */
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    /**
     * Number of records requested per page in every statistics call.
     */
    private static final int PAGE_SIZE = 40;

    private XLRecyclerView mRecyclerView;
    private AppCenterMagicPrcDetailInfoAdapter mMagicAdapter;
    private String mUnitId;

    private TwoVerticalTextView mStudentCorrectRate;
    private TextView mStudentRankTV;

    private TwoVerticalTextView mStudentAverageTime;
    private TwoVerticalTextView mStudentTotalTime;
    private TwoVerticalTextView mStudentTotalTimes;
    private TextView mTableSelectTextView;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Stores the unit id in the arguments bundle, which Android keeps when the fragment is
     * recreated; the id is put in as given.
     */
    public static XLBaseFragment newInstance(String unitId) {
        AppCenterMagicStudentPracticeDetailFragment fm = new AppCenterMagicStudentPracticeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_LESSON_ID, unitId);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mUnitId stays null and is still handed to the adapter and to every
        // request.
        if (getArguments() != null) {
            mUnitId = getArguments().getString(PARAM_LESSON_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center_student_magic_detail;
    }

    @Override
    protected void initViews() {
        mStudentRankTV = bindView(R.id.student_ranking_result);
        mStudentAverageTime = bindView(R.id.tv_subject_avgTime);
        mStudentTotalTime = bindView(R.id.tv_subject_totalScore);
        mStudentTotalTimes = bindView(R.id.student_total_times);
        mStudentCorrectRate = bindView(R.id.student_correct_rate);
        // The first column header is bound for clicks, but here its compound drawables are removed
        // and it is relabelled 评价 (evaluation).
        mTableSelectTextView = bindViewWithClick(R.id.tv_col1);

        mStudentTotalTime.setLineVisibility(View.GONE);
        mStudentCorrectRate.setLineVisibility(View.GONE);

        View layout_col_layout = bindView(R.id.tv_col_layout);
        mTableSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTableSelectTextView.setText("评价");

        LinearLayout.LayoutParams dgWillDoPracticeFragmentParams;
        dgWillDoPracticeFragmentParams = (LinearLayout.LayoutParams) layout_col_layout.getLayoutParams();
        // Widens the column container to weight 1.5. The cast requires its parent to be a
        // LinearLayout.
        dgWillDoPracticeFragmentParams.weight = 1.5f;
        layout_col_layout.setLayoutParams(dgWillDoPracticeFragmentParams);

        mRecyclerView = (XLRecyclerView) bindView(R.id.student_practice_recycler_view);
        mMagicAdapter = new AppCenterMagicPrcDetailInfoAdapter((XLBaseActivity) getActivity());
        mMagicAdapter.setmUnitId(mUnitId);
        mRecyclerView.setAdapter(mMagicAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        // The helper must exist before bindDatas runs, since every request, page index and result
        // goes through it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mMagicAdapter, this);
    }

    @Override
    public void bindDatas() {
        getData(true);
    }

    /**
     * Leaves the current text in place when the new text is null or empty, so a missing rank keeps
     * what the view already shows.
     */
    private void setText(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    private void getData(boolean isRefresh) {
            getMagicStudentData(isRefresh);
    }

    /**
     * With no stuDetail, every summary field gets a zero placeholder. Otherwise each value is
     * passed to bindData together with the same placeholder ("0", "00:00" or "0%") as a second
     * argument.
     */
    private void bindMagicSummary(RE_GetMagicStuPrcDetail re_statisticsInfo) {
        RE_GetMagicStuPrcDetail.StuDetailBean stuDetailBean = re_statisticsInfo.getStuDetail();

        if (stuDetailBean == null) {
            setText(mStudentRankTV, "0");
            mStudentTotalTimes.bindData("0");
            mStudentTotalTime.bindData("00:00");
            mStudentAverageTime.bindData("00:00");
            mStudentCorrectRate.bindData("0%");
        } else {
            setText(mStudentRankTV, stuDetailBean.getRank());
            mStudentTotalTimes.bindData(stuDetailBean.getTotalCTimes(), "0");
            // Raw total and average times are formatted by MagicHelper.getPracticeTimeStr before
            // binding.
            mStudentTotalTime.bindData(MagicHelper.getPracticeTimeStr(stuDetailBean.getTotalCTime()), "00:00");
            mStudentAverageTime.bindData(MagicHelper.getPracticeTimeStr(stuDetailBean.getAvgCTime()), "00:00");
            mStudentCorrectRate.bindData(stuDetailBean.getRate(), "0%");
        }
    }

    private void getMagicStudentData(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // A parent requests data for the student tied to their login, using the id returned for
        // their role. Any other user sends null as the student id.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // The page index is read from the helper right after it receives the refresh flag. The app
        // type is a string taken from a global temporary variable, and an empty string is sent in
        // the slot before the student id.
        mRecyclerViewHelper.query(MagicApi.ready.getMagicStatisticsForStudent(mUnitId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), PAGE_SIZE, mRecyclerViewHelper.getPageIndex(), "", studentId), new ReqCallBackV2<RE_GetMagicStuPrcDetail>() {
            @Override
            public void onReqSuccess(RE_GetMagicStuPrcDetail result) {
                // The record list is null when the response has no stuDetail, and the helper
                // receives that null as it is.
                List studentDetails = result.getStuDetail() != null ? result.getStuDetail().getUserRecordList() : null;
                // Only a refresh rebinds the summary, so loading further pages keeps the header
                // numbers from the last refresh.
                if (isRefresh) {
                    bindMagicSummary(result);
                }
                mRecyclerViewHelper.handleDataSuccess(studentDetails);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mRecyclerViewHelper.handleDataFail(errCode, errMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        getData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData(true);
    }

    @Override
    public boolean doAction(String actionName, Object data) {
        return false;
    }
}
