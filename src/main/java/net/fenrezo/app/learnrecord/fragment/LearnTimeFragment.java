/*
 * Shows a student's learning time for one period (day, week, month or the current term) as a
 * scrollable two-line chart of student and class values, with a list of detail rows below it. Tab
 * clicks and the date picker change the period or date and then call bindDatas, which fetches the
 * chart series. The date of the chart's first item then drives two more requests that fill the
 * list rows. For the term period the chart is hidden, and the same first response fills a summary
 * panel instead. Each of the three request fields holds one pending call, because starting a
 * request of a kind cancels the earlier one.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.chart.BaseScrollableChartView;
import net.fenrezo.android.ui.widget.chart.ScrollableLineChartView;
import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.LearnTimeAdapter;
import net.fenrezo.app.learnrecord.model.BaseLearnTimeDTO;
import net.fenrezo.app.learnrecord.model.ClassMasteredQuestionHistoryDTO;
import net.fenrezo.app.learnrecord.model.KnowledgeQuestionDTO;
import net.fenrezo.app.learnrecord.model.RE_EachModuleLearningTime;
import net.fenrezo.app.learnrecord.model.RE_LearnTimeList;
import net.fenrezo.app.learnrecord.model.RE_SubjectLearnTime;
import net.fenrezo.app.learnrecord.model.WeekBean;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

public class LearnTimeFragment extends XLBaseFragment implements XLTabLayoutV2.ITabClickListener, BaseScrollableChartView.LoadingListener, BaseScrollableChartAdapter.OnItemChangedListener, StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000 = 86,400,000); the edge-loading handlers use it
     * to step one day past the loaded range.
     */
    public static final int PARAM_ONE_DAY = 24 * 60 * 60 * 1000;
    private XLRecyclerView mXLRecyclerView;
    private LearnTimeAdapter mAdapter;
    private LearnPickTimeHelper mLearnPickTimeHelper;
    /**
     * Period code sent with every request and passed to the adapter: 1 day, 2 week, 3 month, 4
     * term, matching tab positions 0 to 3.
     */
    private int mCurrentPeriod = 1;
    /**
     * Adapter rows are type 0, then type 1 only when there is no subject id, then type 2. The
     * response handlers overwrite these slots by index, so the list has 3 rows without a subject
     * and 2 rows with one.
     */
    private ArrayList<BaseLearnTimeDTO> mArrayList;
    private ArrayList<String> mPageTitle;
    //头布局
    private ImageView mIvCandler;
    private ScrollableLineChartView mScrollableLineChartView;
    /**
     * Chart entries kept in the same order as the chart's data indices, so onItemSelected can look
     * one up by index. The load-more handlers treat index 0 as the latest date and the last
     * element as the earliest.
     */
    private ArrayList<RE_LearnTimeList.DataListBean> mTimeLineModelArray;
    private String mSubjectId;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ImageView mIvTriangle;
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";


    private StickyNavLayout mStickyNavLayout;
    /**
     * Selected tab position; it starts at 0, so a first click on the first tab is ignored.
     */
    private int mCurrentPosition;

    /**
     * Pending requests; each is cancelled before a new one of the same kind starts, and set back
     * to null when its callback runs.
     */
    private XLCall eachSubjectTimeCall;
    private XLCall eachModuleTimeCall;
    private XLCall learnTimeListCall;
    private LinearLayout mLlContainer;

    /**
     * Stores the subject id in the arguments, where initParams reads it; an empty or null id adds
     * the per-subject row.
     */
    public static LearnTimeFragment newInstance(String subjectId) {
        Bundle mBundle = new Bundle();
        LearnTimeFragment learnTimeFragment = new LearnTimeFragment();
        mBundle.putString(PARAM_SUBJECT_ID, subjectId);
        learnTimeFragment.setArguments(mBundle);
        return learnTimeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_time;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
        mArrayList = new ArrayList<>();
        mTimeLineModelArray = new ArrayList<>();
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void getCurrentWeek(WeekBean weekBean) {

            }

            @Override
            public void onTimeSelect(Date date) {
                // The picked date becomes the end of the range that the reload requests.
                mLearnPickTimeHelper.setDate(date);
                bindDatas();
            }
        });
        // Placeholder rows; the detail responses later replace them in place with set, so they fix
        // the list size and slot order.
        mArrayList.add(new BaseLearnTimeDTO(0));
        if (TextUtils.isEmpty(mSubjectId)) {
            mArrayList.add(new BaseLearnTimeDTO(1));
        }
        mArrayList.add(new BaseLearnTimeDTO(2));

        mPageTitle = new ArrayList<>();
        mPageTitle.add("日");
        mPageTitle.add("周");
        mPageTitle.add("月");
        mPageTitle.add("本学期");
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_learn_time);
        mIvCandler = bindView(R.id.iv_knowledgeDetail_candler);
        mIvCandler.setOnClickListener(this);
        mXLTabLayoutV2 = bindView(R.id.xl_table_knowledge);
        mIvTriangle = bindView(R.id.iv_knowledge_triangle);
        mScrollableLineChartView = bindView(R.id.bar_knowledge_lineChart);
        mStickyNavLayout = bindView(R.id.sticky_learn_time);
        mLlContainer = bindView(R.id.ll_desc_container);
        // Keeps the swipe-back gesture from taking over the chart's horizontal scrolling.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            XLBaseSwipeBackActivity xlBaseSwipeBackActivity = (XLBaseSwipeBackActivity) getActivity();
            xlBaseSwipeBackActivity.getSwipeBackHelper().addIgnoredViews(new View[]{mScrollableLineChartView.getRecyclerView()});
        }
        // 50dp is the day-period width; onTabClicked sets other widths for the other periods.
        mScrollableLineChartView.setItemWidth(DisplayUtil.dip2px(50));
        mScrollableLineChartView.setLoadingListener(this);
        mScrollableLineChartView.setOnItemChangedListener(this);
        mAdapter = new LearnTimeAdapter(getActivity(), mArrayList, mSubjectId);
        mAdapter.setPeriodType(mCurrentPeriod);
        mXLRecyclerView.setPrimaryColors(Color.WHITE);
        mXLTabLayoutV2.bindData(mPageTitle);
        mXLTabLayoutV2.setTabClickListener(this);
        mAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.getRecyclerView().setBackgroundColor(Color.WHITE);
        mStickyNavLayout.bindKeyViewId(R.id.sticky_top_head, -1, R.id.rv_learn_time, R.id.sticky_refresh_head);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.addRefreshListener(this);
        setHeadView();
    }

    public void setHeadView() {
        // The term period has no chart, so it shows the summary container that bindTimeView fills;
        // the other periods show the chart and the description container instead.
        if (mCurrentPeriod == 4) {
            mScrollableLineChartView.setVisibility(View.GONE);
            mIvTriangle.setVisibility(View.VISIBLE);
            mLlContainer.setVisibility(View.GONE);
            bindView(R.id.ll_learnTime_container).setVisibility(View.VISIBLE);
        } else {
            mScrollableLineChartView.setVisibility(View.VISIBLE);
            mIvTriangle.setVisibility(View.GONE);
            mLlContainer.setVisibility(View.VISIBLE);
            bindView(R.id.ll_learnTime_container).setVisibility(View.GONE);
        }
    }

    //只展示头部数据
    private void getLeanTimeList(final boolean refreshOrLoadMore, final String startTime, final String endTime) {
        // When refreshOrLoadMore is true the whole chart is replaced; when it is false one page is
        // added at the edge named by whichever of startTime or endTime is non-empty.
        if (learnTimeListCall != null) {
            learnTimeListCall.cancel();
        }
        learnTimeListCall = LearnRecordApi.ready.getLearnTimeList(
                LoginManager.getInstance().getClassId(), "",
                endTime, mCurrentPeriod, startTime,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                mSubjectId).requestV2(new ReqCallBackV2<RE_LearnTimeList>() {
            @Override
            public void onReqSuccess(RE_LearnTimeList result) {
                learnTimeListCall = null;
                // Term responses are used for summary totals rather than a chart series, so the
                // detail rows are fetched here and not from bindHeadChartView.
                if (mCurrentPeriod == 4) {
                    bindTimeView(result);
                    setEachModulTime();
                    getEachSubjectTime();
                } else {
                    // Edge paging must release the chart's loading state even when no series comes
                    // back.
                    if (!refreshOrLoadMore) {
                        mScrollableLineChartView.loadingComplete();
                    }
                    RE_LearnTimeList.ClassStudyDurationHistoryListDTOBean headChartViewDTO = result.studyDurationHistoryListDTO;
                    if (headChartViewDTO != null) {
                        // Both lines share one y-axis, so its top is the larger of the student and
                        // class maxima.
                        int maxAxis = Math.max(headChartViewDTO.maxStudyDurationAvgClass, headChartViewDTO.maxStudyDuration);
                        bindHeadChartView(refreshOrLoadMore, startTime, endTime, headChartViewDTO.dataList, maxAxis);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                learnTimeListCall = null;
                // Only edge paging puts the chart in a loading state, so a failed full reload has
                // nothing to release.
                if (!refreshOrLoadMore) {
                    mScrollableLineChartView.loadingComplete();
                }
            }
        });
    }

    private void bindTimeView(RE_LearnTimeList reLearnTimeList) {
        KnowledgeQuestionDTO studentInfo = reLearnTimeList.knowledgeQuestionSubjectHistoryDTO;
        ClassMasteredQuestionHistoryDTO classInfo = reLearnTimeList.classMasteredQuestionHistoryDTO;
        int studentDuration = studentInfo != null ? studentInfo.studyDuration : 0;
        int classDuration = classInfo != null ? classInfo.durationAvgClass : 0;
        TextView tvStudentTime = bindView(R.id.tv_student_time);
        TextView tvClassTime = bindView(R.id.tv_class_time);
        TextView tvStudentMinute = bindView(R.id.tv_student_minute);
        TextView tvClassMinute = bindView(R.id.tv_learnTime_classMinute);
        // Both values use one unit so they can be compared. For example, a student value of 5400 s
        // and a class value of 1800 s give a max of 5400, which is at least 3600 and under 86400,
        // so both are shown in hours.
        long maxDuration = Math.max(studentDuration, classDuration);
        if (maxDuration < TimeUnit.MINUTES.toSeconds(60)) {
            tvStudentMinute.setText("分钟");
            tvClassMinute.setText("分钟");
            tvStudentTime.setText(LearnRecordHelper.getMinute(studentDuration));
            tvClassTime.setText(LearnRecordHelper.getMinute(classDuration));
        } else if (maxDuration < TimeUnit.HOURS.toSeconds(24)) {
            tvStudentMinute.setText("小时");
            tvClassMinute.setText("小时");
            tvStudentTime.setText(LearnRecordHelper.getHour(studentDuration));
            tvClassTime.setText(LearnRecordHelper.getHour(classDuration));
        } else {
            tvStudentMinute.setText("天");
            tvClassMinute.setText("天");
            tvStudentTime.setText(LearnRecordHelper.getDay(studentDuration));
            tvClassTime.setText(LearnRecordHelper.getDay(classDuration));
        }
        ImageView ivClock = bindView(R.id.iv_learTime_clock);
        // Offsets the clock icon by 20dp: left padding when the student's time is larger, right
        // padding when the class's is larger, and none when they are equal.
        if (studentDuration > classDuration) {
            ivClock.setPadding(DisplayUtil.dip2px(20), 0, 0, 0);
        } else if (studentDuration < classDuration) {
            ivClock.setPadding(0, 0, DisplayUtil.dip2px(20), 0);
        } else {
            ivClock.setPadding(0, 0, 0, 0);
        }


    }

    private void setEachModulTime() {
        if (eachModuleTimeCall != null) {
            eachModuleTimeCall.cancel();
        }
        // Requests per-module time for the picker's current date, formatted as yyyy-MM-dd.
        eachModuleTimeCall = LearnRecordApi.ready.eachModuleLearningTime(LoginManager.getInstance().getClassId(),
                DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"), mCurrentPeriod,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId)
                .requestV2(new ReqCallBackV2<RE_EachModuleLearningTime>() {
            @Override
            public void onReqSuccess(RE_EachModuleLearningTime reEachModuleLearningTime) {
                eachModuleTimeCall = null;
                // The type 2 row is always the last slot: index 2 when the per-subject row exists,
                // otherwise index 1.
                if (TextUtils.isEmpty(mSubjectId)) {
                    mArrayList.set(2, new BaseLearnTimeDTO(2, reEachModuleLearningTime.studyDurationFunctionsDayListDTO));
                } else {
                    mArrayList.set(1, new BaseLearnTimeDTO(2, reEachModuleLearningTime.studyDurationFunctionsDayListDTO));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                eachModuleTimeCall = null;
            }
        });
    }

    private void getEachSubjectTime() {
        if (eachSubjectTimeCall != null) {
            eachSubjectTimeCall.cancel();
        }
        eachSubjectTimeCall = LearnRecordApi.ready.eachSubjectLearningTime(LoginManager.getInstance().getClassId(),
                DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"), mCurrentPeriod,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId)
                .requestV2(new ReqCallBackV2<RE_SubjectLearnTime>() {
            @Override
            public void onReqSuccess(RE_SubjectLearnTime reSubjectLearnTime) {
                // This request ends pull-to-refresh on both success and failure, because onRefresh
                // and the chart paths all finish with it.
                mStickyNavLayout.refreshComplete();
                eachSubjectTimeCall = null;
                // Slot 1 holds the per-subject row only when there is no subject id; when there is
                // one, slot 1 is the module row.
                if (TextUtils.isEmpty(mSubjectId)) {
                    mArrayList.set(1, new BaseLearnTimeDTO(1, reSubjectLearnTime.studyDurationSubjectsHistoryListDTO, mLearnPickTimeHelper.getTime()));
                }
                mArrayList.set(0, new BaseLearnTimeDTO(0, reSubjectLearnTime.classMasteredQuestionHistoryDTO,
                        reSubjectLearnTime.knowledgeQuestionSubjectHistoryDTO, mLearnPickTimeHelper.getTime()));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                eachSubjectTimeCall = null;
                mStickyNavLayout.refreshComplete();
            }
        });
    }


    @Override
    public void bindDatas() {
        // Full reload: the start is empty and the picker's date is the end, so only the end of the
        // range is given.
        setHeadView();
        getLeanTimeList(true, "", DateTimeUtil.dateToString(
                new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"));
    }

    private void bindHeadChartView(boolean refreshOrLoadMore, String startTime, String endTime, ArrayList<RE_LearnTimeList.DataListBean> dataList, int maxAxis) {
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }
        // Reverses the batch in place, so both the chart models and the stored entries follow the
        // reversed order.
        Collections.reverse(dataList);
        ArrayList<ArrayChartDataModel> chartDataModels = new ArrayList<>(dataList.size());

        for (RE_LearnTimeList.DataListBean dataListBean : dataList) {
            ArrayChartDataModel childArrayChartModel = new ArrayChartDataModel(
                    LearnRecordHelper.dateToShowString(dataListBean.studentDateTime, mCurrentPeriod),
                    new ArrayList<ArrayChartDataModel.ChartModel>());
            // Each point carries a student value and then a class value, each capped at maxAxis so
            // neither line goes above the axis.
            childArrayChartModel.addChildModel(new ArrayChartDataModel.ChartModel(Color.parseColor("#00FEE3"), Math.min(dataListBean.studentMetricValue, maxAxis)));
            childArrayChartModel.addChildModel(new ArrayChartDataModel.ChartModel(Color.parseColor("#006CB9"), Math.min(dataListBean.classMetricValue, maxAxis)));
            chartDataModels.add(childArrayChartModel);
        }

        //头布局
        if (refreshOrLoadMore) {
            // A full reload replaces the stored entries, selects the first item and loads the
            // detail rows for that item's date.
            mTimeLineModelArray.clear();
            mTimeLineModelArray.addAll(dataList);
            mScrollableLineChartView.bindData(chartDataModels, maxAxis);
            mScrollableLineChartView.setCurrentItem(0);
            mLearnPickTimeHelper.setDate(new Date(mTimeLineModelArray.get(0).studentDateTime));
            setEachModulTime();
            getEachSubjectTime();
        } else if (!TextUtils.isEmpty(endTime)) {
            mScrollableLineChartView.addAllLeft(chartDataModels);
            mTimeLineModelArray.addAll(dataList);
            mScrollableLineChartView.loadingComplete();
        } else if (!TextUtils.isEmpty(startTime)) {
            mScrollableLineChartView.addAllRight(chartDataModels);
            mTimeLineModelArray.addAll(0, dataList);
            mScrollableLineChartView.loadingComplete();
        }

    }

    @Override
    public void onTabClicked(int position, float x, float y) {
        // Clicking the current tab again does nothing.
        if (this.mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        // Edge paging is switched off for every period here and turned back on below only for the
        // day period.
        mScrollableLineChartView.setDisableLeftLoading(true);
        mScrollableLineChartView.setDisableRightLoading(true);
        mScrollableLineChartView.setLoadingListener(null);
        switch (position) {
            case 1:
                mCurrentPeriod = 2;
                mScrollableLineChartView.setItemWidth(DisplayUtil.dip2px(110));
                break;
            case 2:
                mCurrentPeriod = 3;
                mScrollableLineChartView.setItemWidth(DisplayUtil.dip2px(55));
                break;
            case 3:
                // The term period keeps the previous item width, since setHeadView hides the
                // chart.
                mCurrentPeriod = 4;
                break;
            case 0:
            default:
                mScrollableLineChartView.setItemWidth(DisplayUtil.dip2px(50));
                mCurrentPeriod = 1;
                mScrollableLineChartView.setDisableLeftLoading(false);
                mScrollableLineChartView.setDisableRightLoading(false);
                mScrollableLineChartView.setLoadingListener(this);
                break;
        }
        // The date picker button is shown only for the day period.
        if (mCurrentPeriod == 1) {
            mIvCandler.setVisibility(View.VISIBLE);
        } else {
            mIvCandler.setVisibility(View.GONE);
        }
        // Resets the picker's date and empties the chart before the reload, so no entries from the
        // old period remain.
        mLearnPickTimeHelper.setDate(null);
        mScrollableLineChartView.clearData();
        bindDatas();
        mAdapter.setPeriodType(mCurrentPeriod);

    }

    @Override
    public void onItemSelected(ArrayChartDataModel data, int dataIndex) {
        // dataIndex indexes mTimeLineModelArray, which follows the chart's order; the selected
        // entry's date then drives both detail requests.
        mLearnPickTimeHelper.setDate(new Date(mTimeLineModelArray.get(dataIndex).studentDateTime));
        setEachModulTime();
        getEachSubjectTime();

    }

    @Override
    public void onLeftLoading() {
        // Requests the page ending one day before the earliest loaded entry (its time minus
        // 86,400,000 ms), so the earliest day is not loaded twice.
        getLeanTimeList(false, "", DateTimeUtil.dateToString(new Date(mTimeLineModelArray.get(mTimeLineModelArray.size() - 1).studentDateTime - PARAM_ONE_DAY), "yyyy-MM-dd"));
    }


    @Override
    public void onRightLoading() {
        // Requests the page starting one day after the latest loaded entry, so that day is not
        // loaded twice.
        getLeanTimeList(false, DateTimeUtil.dateToString(new Date(mTimeLineModelArray.get(0).studentDateTime + PARAM_ONE_DAY), "yyyy-MM-dd"), "");
    }


    @Override
    public boolean doAction(String action, Object param) {
        // No actions are handled here; every action returns false.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_knowledgeDetail_candler) {
            // Opens the picker for the current period; its onTimeSelect callback then reloads with
            // the chosen date.
            mLearnPickTimeHelper.showPick(mCurrentPeriod);
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        // Pull-to-refresh reloads only the detail rows for the current date and keeps the chart;
        // getEachSubjectTime ends the refresh.
        setEachModulTime();
        getEachSubjectTime();
        return false;
    }
}
