/*
 * Shows one homework's results for a class: a header with a polygon chart of score bands and the
 * unit and lesson names, then a student list grouped by hand-in status. A pull-to-refresh sends
 * two separate requests. The class summary fills the adapter and sets the recycler's indicator
 * state, and the score radar fills the chart and shows or hides the header. Both requests read the
 * shared mWorkId and mClassId, which filterClass (called by the parent activity) and
 * onCheckedChanged rewrite before refreshing. newInstance stores the parent before the arguments
 * are read, so initParams can register this fragment with it.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.PolygonChartView;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.adapter.ClassSummaryAdapter;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.RE_ScoreRadarData;
import net.fenrezo.xuelets.homework.model.ReClassSummary;
import net.fenrezo.xuelets.homework.model.SmartWorkStatisticsDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeworkGapView;

public class SmartWorkClassDetailFragment extends XLBaseFragment implements CompoundButton.OnCheckedChangeListener, ILoadingIndicatorImp.IListener, SmartWorkTeacherActivity.Contract.Child {

    public static final String ACTION_GO_COMMUNICATE = "ACTION_GO_COMMUNICATE";
    /**
     * Compared with each row's getStatus(): rows with status 0 ignore clicks, and the group header
     * rows built in addDataToAdapter carry these values too.
     */
    public static final int STATUS_HAND_IN = 1;
    public static final int STATUS_AFTER_HAND_IN = 2;
    public static final int STATUS_UN_HAND_IN = 0;


    XLRecyclerView mRvClassDetail;

    private static final String CLASS_ID = "CLASS_ID";
    private static final String WORK_ID = "WORK_ID";

    /**
     * 90 seconds, in milliseconds, given to the adapter as the reminder countdown.
     */
    private static final int COUNT_TIME = 90 * 1000;


    private PolygonChartView mPolygonChartView;

    private View header;
    private TextView mTvUnitName;
    private TextView mTvLesson;

    private ClassSummaryAdapter mAdapter;

    private String mClassId;

    private String mWorkId;

    IInteractiveListener mInteractiveListener;

    /**
     * Kept in a field rather than in the arguments Bundle, so it exists only when newInstance or
     * setParent supplied it.
     */
    private SmartWorkTeacherActivity.Contract.Parent mParent;


    //如果需要发交流，那就理直气壮的拿到unitId
    private String mUnitId;

    /**
     * The parent must be set before initParams runs, because that is where registerChild is
     * called; newInstance does this in that order.
     */
    public static SmartWorkClassDetailFragment newInstance(String workId, String classId, SmartWorkTeacherActivity.Contract.Parent parent) {

        Bundle args = new Bundle();
        SmartWorkClassDetailFragment fragment = new SmartWorkClassDetailFragment();
        args.putString(WORK_ID, workId);
        args.putString(CLASS_ID, classId);
        fragment.setArguments(args);
        fragment.setParent(parent);
        return fragment;
    }

    public void setParent(SmartWorkTeacherActivity.Contract.Parent parent) {
        mParent = parent;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // A null bundle returns before the ids are read, so they stay null and the fragment is not
        // registered with the parent.
        if (bundle == null) {
            return;
        }
        mClassId = bundle.getString(CLASS_ID);
        mWorkId = bundle.getString(WORK_ID);
        if (mParent != null) {
            mParent.registerChild(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_class_detail;
    }

    @Override
    protected void initViews() {

        mRvClassDetail = bindView(R.id.rv_class_detail);

        // Stops the swipe-back gesture from taking drags that start on the list.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            ((XLBaseSwipeBackActivity) getActivity()).getSwipeBackHelper().addIgnoredViews(mRvClassDetail);
        }

        // Inflated with no root and later added as the adapter's header view; bindPolyChart hides
        // or shows this whole view.
        header = View.inflate(getContext(), R.layout.hw_class_detail_header, null);

        mPolygonChartView = header.findViewById(R.id.polygon_chart_view);

        mTvUnitName = (TextView) header.findViewById(R.id.tv_smartUnit_name);

        mTvLesson = (TextView) header.findViewById(R.id.tv_smartLesson_name);

        mRvClassDetail.setEnableOverScrollDragAct(false);
        mAdapter = new ClassSummaryAdapter();
        mAdapter.setWorkId(mWorkId);
        mAdapter.setChangeListener(this);

        // Teachers pass false to setHeaderAndEmpty, and every other user passes true.
        if (LoginManager.getInstance().isTeacher()) {
            mAdapter.setHeaderAndEmpty(false);
        } else {
            mAdapter.setHeaderAndEmpty(true);

        }
        mRvClassDetail.setAdapter(mAdapter);

        mAdapter.addHeaderView(header);
        mAdapter.addFooterView(new HomeworkGapView(getContext()));

        // Both requests start together; only the summary callback calls refreshComplete.
        mRvClassDetail.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                obtainClassSummary();
                getScoreRadarData();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SmartWorkStatisticsDTO item = mAdapter.getItem(position);
                // Null rows, rows with status 0 and rows without a student id do nothing when
                // clicked.
                if (item == null || item.getStatus() == STATUS_UN_HAND_IN || TextUtils.isEmpty(item.getStudentId())) {
                    return;
                }
                // Teachers open the list by homework, class and student, and other users open it
                // by the row's best challenge id.
                if (LoginManager.getInstance().isTeacher()) {
                    StudentDoWorkListActivity.startByHomework(getActivity(), mWorkId, mClassId, item.getStudentId());
                } else {
                    StudentDoWorkListActivity.startByQuestion(getActivity(), item.getBestChallengeId());
                }

            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the remind button inside a row reacts; other child clicks are ignored.
                if (id == R.id.tv_tab_remind_student) {
                    remindStudent();
                }
            }
        });

        mRvClassDetail.setErrorReloadListener(this);

        if (getActivity() instanceof IInteractiveListener) {
            mInteractiveListener = ((IInteractiveListener) getActivity());
        }
    }

    private void remindStudent() {

        // The countdown is set before the request and reset to 0 only on failure, so it keeps
        // running only after a successful send.
        mAdapter.setLeftTime(COUNT_TIME);

        Api.ready.remindWork(mWorkId, mClassId).requestV2(SmartWorkClassDetailFragment.this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToast("已发送提醒");

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                showOpenApiErrorToast(errorCode);
                mAdapter.setLeftTime(0);
            }
        });

    }


    @Override
    public void bindDatas() {
        // Initial binding, error reload and class filtering all go through refreshClassSummary.
        refreshClassSummary();
    }

    private void refreshClassSummary() {
        // Guards calls that arrive before initViews has bound the recycler, such as filterClass
        // from the parent.
        if (mRvClassDetail == null) {
            return;
        }
        mRvClassDetail.refresh();

    }

    private void obtainClassSummary() {
        if (mRvClassDetail == null) {
            return;
        }

        Api.ready.classSummary(mWorkId, mClassId).requestV2(SmartWorkClassDetailFragment.this, new ReqCallBackV2<ReClassSummary>() {
            @Override
            public void onReqSuccess(ReClassSummary result) {
                // A response without a wrapper is routed to onReqFailed with an empty code and
                // message, so the error indicator shows.
                if (result.getWrapper() == null) {
                    onReqFailed("", "");
                    return;
                }


                //有数据就显示正常页面
                if (addDataToAdapter(result)) {
                    mRvClassDetail.indicatorSuccess();
                } else {
                    mRvClassDetail.indicatorEmpty();
                }


                // Ends the pull-to-refresh state on success, just as the failure path does.
                mRvClassDetail.refreshComplete();

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRvClassDetail.refreshComplete();
                mRvClassDetail.indicatorError(errorCode, errorMessage);
            }
        });
    }


    private void getScoreRadarData() {
        Api.ready.getScoreRadarData(mWorkId, mClassId).requestV2(SmartWorkClassDetailFragment.this, new ReqCallBackV2<RE_ScoreRadarData>() {
            @Override
            public void onReqSuccess(RE_ScoreRadarData result) {
                bindPolyChart(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // An empty error code is replaced by a fixed message string before it reaches the
                // toast helper.
                if (TextUtils.isEmpty(errorCode)) {
                    showOpenApiErrorToast("获取作业统计失败");
                } else {
                    showOpenApiErrorToast(errorCode);
                }
            }
        });
    }

    private void bindPolyChart(RE_ScoreRadarData result) {
        // Null or empty data hides the whole header, including the unit and lesson names.
        if (CommonUtil.isEmpty(result.wrapper)) {
            header.setVisibility(View.GONE);
            return;
        }
        header.setVisibility(View.VISIBLE);
        // The first pass sums the students over all bands, and the second turns each band into its
        // share. For example, bands of 3, 5 and 2 students give a total of 10 and ratios of 30, 50
        // and 20.
        int totalNum = 0;
        List<ArrayChartDataModel> list = new ArrayList<>();
        for (RE_ScoreRadarData.ScoreRadarDTO scoreRadarDTO : result.wrapper) {
            totalNum += scoreRadarDTO.studentNum;
        }
        for (RE_ScoreRadarData.ScoreRadarDTO scoreRadarDTO : result.wrapper) {
            list.add(generate(scoreRadarDTO.scoreContext, scoreRadarDTO.studentNum, totalNum));
        }

        mPolygonChartView.bindData(list);
    }

    private ArrayChartDataModel generate(String name, float num, int total) {
        List<ArrayChartDataModel.ChartModel> chartModelList = new ArrayList<>();
        // The ratio is a percentage, and a total of 0 or less yields 0 instead of dividing by
        // zero. For example, num 3 with total 12 gives 25.
        float ratio = total <= 0 ? 0 : num * 100 / total;
        chartModelList.add(new ArrayChartDataModel.ChartModel(Color.parseColor("#7EE8A6"), ratio));
        return new ArrayChartDataModel(name, chartModelList);
    }

    /**
     * Each refresh replaces all rows. Groups go in the order submitted, late, then unsubmitted,
     * and each non-empty group is preceded by a header row holding its count label and status. For
     * example, 4 submitted, 0 late and 2 unsubmitted give 8 rows: a header, 4 students, a header
     * and 2 students.
     */
    protected boolean addDataToAdapter(ReClassSummary result) {
        //先清空
        mAdapter.clear();

        //获取unitId
        mUnitId = result.getWrapper().getUnitId();

        // An empty name leaves the text already shown in place instead of clearing it.
        if (!TextUtils.isEmpty(result.getWrapper().getUnitName())) {
            mTvLesson.setText(result.getWrapper().getUnitName());
        }

        if (!TextUtils.isEmpty(result.getWrapper().getPunitName())) {
            mTvUnitName.setText(result.getWrapper().getPunitName());
        }

        List<SmartWorkStatisticsDTO> submitStuList = result.getWrapper().getSubmitStuList();
        List<SmartWorkStatisticsDTO> overdueStuList = result.getWrapper().getOverdueStuList();
        List<SmartWorkStatisticsDTO> unpaidStuList = result.getWrapper().getUnpaidStuList();

        boolean hasData = false;
        if (!CommonUtil.isEmpty(submitStuList)) {
            mAdapter.add(new SmartWorkStatisticsDTO(String.format(Locale.CHINESE, "已交 %d人", submitStuList.size()), STATUS_HAND_IN));
            mAdapter.addAll(submitStuList);
            hasData = true;
        }

        if (!CommonUtil.isEmpty(overdueStuList)) {
            mAdapter.add(new SmartWorkStatisticsDTO(String.format(Locale.CHINESE, "补交 %d人", overdueStuList.size()), STATUS_AFTER_HAND_IN));
            mAdapter.addAll(overdueStuList);
            hasData = true;
        }

        if (!CommonUtil.isEmpty(unpaidStuList)) {
            mAdapter.add(new SmartWorkStatisticsDTO(String.format(Locale.CHINESE, "未交 %d人", unpaidStuList.size()), STATUS_UN_HAND_IN));
            mAdapter.addAll(unpaidStuList);
            hasData = true;
        }

        // When all three lists are null or empty, a single submitted header with a zero count is
        // added, so the list never ends up with no rows.
        if (CommonUtil.isEmpty(submitStuList) && CommonUtil.isEmpty(overdueStuList) && CommonUtil.isEmpty(unpaidStuList)) {
            mAdapter.add(new SmartWorkStatisticsDTO("已交 0人", STATUS_HAND_IN));
            hasData = true;
        }


        return hasData;
    }

    @Override
    public boolean doAction(String action, Object args) {



        // Any other action is ignored, and the method returns false in every case.
        if (CommonUtil.equals(action, ACTION_GO_COMMUNICATE)) {
            // A null args or an empty string falls back to the stored unit id.
            String unitId = args == null ? null : String.valueOf(args);
            // For example, args of null or "" open the communicate screen with mUnitId, while args
            // of 42 pass "42".
            if (TextUtils.isEmpty(unitId)){
                unitId = mUnitId;
            }

            HomeWorkCommunicateActivity.start(getActivity(), mWorkId, unitId);
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        refreshClassSummary();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter is null if initViews never ran.
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    @Override
    public void filterClass(String classId) {
        // Null and empty ids both become "", and the reminder countdown is reset before the list
        // reloads for the new class.
        if (TextUtils.isEmpty(classId)) {
            mClassId = "";
        } else {
            mClassId = classId;
        }

        mAdapter.setLeftTime(0);

        refreshClassSummary();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked uses the logged-in user's class id and unchecked uses "", then the list
        // refreshes directly on the recycler.
        if (isChecked) {
            mClassId = LoginManager.getInstance().getClassId();
        } else {
            mClassId = "";
        }
        mRvClassDetail.refresh();
    }

    @Override
    public void onClick(View view) {
    }
}
