/*
 * Shows per-class attendance statistics for one month across the school, optionally narrowed to
 * one grade. It also shows a tip with the student count and header columns that hide in
 * face-only-entry mode. bindDatas, onRefresh and error reload each run two independent requests:
 * statistics for mDate and mCurrentGrade, and the grade list that fills the grade filter popup.
 * The date and grade pickers store a new month or grade and then call refresh, which comes back
 * through onRefresh. Tapping a class row opens that class's statistics together with the check-on
 * type.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ClassCheckOnStatisticsActivity;
import net.fenrezo.app.oa.adapter.CheckOnStatisticsAdapter;
import net.fenrezo.app.oa.model.CheckOnClassStatisticsDTO;
import net.fenrezo.app.oa.model.CheckOnGradeDTO;
import net.fenrezo.app.oa.model.RE_CheckOnStatisticsGradeClass;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnBottomTipView;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.oa.view.calendar.LogCalendarView;
import net.fenrezo.app.oa.view.calendar.LogCalendarViewHelper;

public class GradeCheckOnStatisticsFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener,
        OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Bundle key for the check-on type; newInstance writes it and initParams reads it.
     */
    public final static String PARAM_CHECK_ON_TYPE = "PARAM_CHECK_ON_TYPE";

    private XLRecyclerViewHelper mHelper;
    private CheckOnStatisticsAdapter mAdapter;
    private XLRecyclerView mRecyclerView;
    private CheckOnBottomTipView mLlTip;

    private TextView mTvDateFilter;
    private TextView mTvGradeFilter;

    private TextView mTvHeaderRetreat, mTvHeaderLack;

    private FrameLayout mFlNoSetting;//未参与考勤布局
    private FrameLayout mFlEmpty;//暂无统计

    /**
     * Always normalised by setDate to the first day of its month at midnight, so every query uses
     * a month start.
     */
    private Date mDate;
    /**
     * Selects the tip wording (mode 2 means face wording) and, through isModeFaceAndOnlyEnter,
     * whether the retreat and lack columns show.
     */
    private RE_GetCheckOnType.WrapperBean mCheckOnType;
    /**
     * The first entry always has an empty key meaning all grades; the rest come from the grade
     * list response.
     */
    private List<KeyValuePair> mGradeFilterOptions;//年级option数据源
    /**
     * Null means all grades; it is passed as the last argument of getCheckOnByGradeClass.
     */
    private Integer mCurrentGrade;


    public static GradeCheckOnStatisticsFragment newInstance(RE_GetCheckOnType.WrapperBean checkOnType) {
        Bundle args = new Bundle();
        GradeCheckOnStatisticsFragment fragment = new GradeCheckOnStatisticsFragment();
        args.putSerializable(GradeCheckOnStatisticsFragment.PARAM_CHECK_ON_TYPE, checkOnType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_gradecheckon_statistics;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (savedInstanceState != null) {
            mCheckOnType = (RE_GetCheckOnType.WrapperBean) savedInstanceState.getSerializable(PARAM_CHECK_ON_TYPE);
        }
        // Starts at the current time; initViews then trims it to the month start through setDate.
        mDate = Calendar.getInstance().getTime();

        mGradeFilterOptions = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xLRv_oaCheckOnStatisticsGrade_view);
        mTvDateFilter = bindViewWithClick(R.id.tv_oaCheckOnStatistics_dateFilter);
        mTvGradeFilter = bindViewWithClick(R.id.tv_oaCheckOnStatistics_gradeFilter);
        mFlNoSetting = bindView(R.id.fl_oaCheckOnStatisticsGrade_no_setting);
        mFlEmpty = bindView(R.id.fl_oaCheckOnStatisticsGrade_empty);
        mLlTip = bindView(R.id.ll_check_on_tip);

        UIUtils.trySetRippleBg(new View[]{mTvDateFilter, mTvGradeFilter});

        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setEnableOverScrollDragAct(false);

        mRecyclerView.setOnRefreshListener(this);
        mAdapter = new CheckOnStatisticsAdapter();
        mAdapter.setGradeType(true);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        initHeader();
        setDate(mDate);
    }

    /**
     * The header is inflated without a parent and added to the adapter; its retreat and lack
     * columns are shown or hidden on each statistics response.
     */
    private void initHeader() {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.oa_view_grade_checkon_statistics_header, null);
        mTvHeaderRetreat = headView.findViewById(R.id.tv_grade_check_on_header_class_retreat);
        mTvHeaderLack = headView.findViewById(R.id.tv_grade_check_on_header_class_lack);
        mAdapter.addHeaderView(headView);
    }

    /**
     * Keeps only the year and month: the 17th at 14:30 becomes the 1st of that month at 00:00.
     * clear() drops the time fields and clearing the day of month makes the calendar fall back to
     * day 1.
     */
    private void setDate(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);

        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DATE);

        instance.clear();
        instance.set(year, month, day);
        instance.clear(Calendar.DAY_OF_MONTH);

        mDate = instance.getTime();

        // The label shows only year and month, matching the trimmed date.
        mTvDateFilter.setText(DateTimeUtil.toChineseYYYYMM(mDate.getTime()));
    }

    /**
     * Both requests run here and again on each refresh, so the grade options are rebuilt every
     * time.
     */
    @Override
    public void bindDatas() {
        getCheckOnData();
        fetchGrade();
    }

    /**
     * Scrolls to the top and hides the empty layout before querying, so a result from an earlier
     * filter does not stay visible.
     */
    private void getCheckOnData() {
        mRecyclerView.scrollToTop();
        mFlEmpty.setVisibility(View.GONE);
        mHelper.query(OAApi.ready.getCheckOnByGradeClass(null, mDate.getTime(), null, mCurrentGrade),
                new ReqCallBackV2<RE_CheckOnStatisticsGradeClass>() {
                    @Override
                    public void onReqSuccess(RE_CheckOnStatisticsGradeClass result) {
                        // Loading and refresh states are closed first, so they end even if the
                        // wrapper check below fails.
                        mRecyclerView.indicatorSuccess();
                        mRecyclerView.refreshComplete();

                        if (result.wrapper == null) {
                            // The message goes in the errCode slot so that the helper shows it as
                            // the failure.
                            onReqFailed("数据加载失败！请重试", "");
                            return;
                        }

                        mLlTip.setVisibility(View.VISIBLE);
                        // The count from the response is put into either face wording (mode 2) or
                        // card wording (every other mode).
                        if (mCheckOnType.mode == 2) {
                            mLlTip.setTvContent(String.format("全校有人脸信息学生%d名，无人脸信息学生不统计", result.wrapper.count));
                        } else {
                            mLlTip.setTvContent(String.format("全校有卡学生%d名，无卡学生不纳入统计", result.wrapper.count));
                        }

                        // An empty class list clears the adapter and shows the empty layout
                        // instead of passing an empty list to the helper.
                        if (CommonUtil.isEmpty(result.wrapper.amStudentClassList)) {
                            mAdapter.clear();
                            mFlEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mHelper.handleDataSuccess(result.wrapper.amStudentClassList);

                            //刷脸考勤 并且 仅进校打开  则不显示 "脱岗"和"缺卡"
                            if (mCheckOnType.isModeFaceAndOnlyEnter()) {
                                // In face-only-entry mode the retreat and lack columns are hidden
                                // in the header, and the adapter is told to hide them in its rows
                                // as well.
                                mTvHeaderRetreat.setVisibility(View.GONE);
                                mTvHeaderLack.setVisibility(View.GONE);
                                mAdapter.setModeFaceOnlyEnter(true);
                            } else {
                                mTvHeaderRetreat.setVisibility(View.VISIBLE);
                                mTvHeaderLack.setVisibility(View.VISIBLE);
                                mAdapter.setModeFaceOnlyEnter(false);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMssg) {
                        mHelper.handleDataFail(errCode, errMssg);

                    }
                });
    }

    /**
     * Rebuilds the grade options from the grade-to-class list. Failures only raise a toast and
     * leave the statistics list alone.
     */
    private void fetchGrade() {
        OAApi.ready.getAllGradeClass(null)
                .requestV2(this, new ReqCallBackV2<RE_GetAllGradeClass>() {
                    @Override
                    public void onReqSuccess(RE_GetAllGradeClass result) {
                        // A missing wrapper or empty grade list counts as a failure before res is
                        // checked; the message passed as errCode is what the toast shows.
                        if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.grade2ClassList)) {
                            onReqFailed("数据加载失败！请重试", "");
                            return;
                        }
                        // res 0 shows the no-setting layout and returns, leaving the previous
                        // grade options unchanged.
                        if (result.wrapper.res == 0) {
                            mFlNoSetting.setVisibility(View.VISIBLE);
                            return;
                        }

                        mGradeFilterOptions.clear();
                        // Each grade number becomes the key and its name the label, e.g. grade 3
                        // gives key "3" beside its name.
                        mGradeFilterOptions.add(new KeyValuePair("", "所有年级"));
                        for (CheckOnGradeDTO grade : result.wrapper.grade2ClassList) {
                            mGradeFilterOptions.add(new KeyValuePair(String.valueOf(grade.grade), grade.gradeName));
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMssg) {
                        ToastUtil.xToast(errCode);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ripple backgrounds and click binding come from initViews; each filter label opens its
        // own picker.
        if (v == mTvDateFilter) {
            showDateFilter();
            return;
        }

        if (v == mTvGradeFilter) {
            showGradeFilter();
            return;
        }
    }

    /**
     * Opens a month calendar anchored at the date label with the current month preselected and the
     * current time passed as the last bound.
     */
    private void showDateFilter() {
        LogCalendarViewHelper.OnDateChanged callback = new LogCalendarViewHelper.OnDateChanged() {
            @Override
            public void onSelectDateChanged(@Nullable CustomDate pDate, @NonNull LogCalendarView logCalendarView) {
                // A null selection keeps the month but still refreshes.
                if (pDate != null) {
                    setDate(pDate.toDate());
                }
                // refresh re-enters onRefresh, which reruns both requests with the new month.
                mRecyclerView.refresh();
            }
        };

        LogCalendarViewHelper.showMonthLogCalendar(mTvDateFilter,
                callback,
                mDate,
                mDate == null ? null : new CustomDate(mDate),
                null,
                Calendar.getInstance().getTime());
    }

    /**
     * The popup lists mGradeFilterOptions, caps its height at 260dp and marks the current grade as
     * selected.
     */
    private void showGradeFilter() {
        new XLMenuPopup.Builder(getContext(), mTvGradeFilter)
                .setOptionList(mGradeFilterOptions)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        // An empty key (the all-grades option) maps back to null; any other key is
                        // converted with ConvertUtil.toInt.
                        mCurrentGrade = TextUtils.isEmpty(key) ? null
                                : ConvertUtil.toInt(key, 6);
                        mTvGradeFilter.setText(value);
                        mRecyclerView.refresh();
                    }
                })
                .setMaxHeight(DisplayUtil.dip2px(260))
                .setSelectOptionKey(mCurrentGrade == null ? "" : String.valueOf(mCurrentGrade))
                .build()
                .show();
    }

    @Override
    public void onErrorReLoadData() {
        // Error reload reruns both requests through bindDatas.
        this.bindDatas();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getCheckOnData();
        fetchGrade();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CheckOnClassStatisticsDTO checkOnClassStatisticsDTO = mAdapter.getItem(position);

        // The check-on type is passed on so the class screen can use the same attendance mode.
        ClassCheckOnStatisticsActivity.start(
                getContext(),
                checkOnClassStatisticsDTO,
                null,
                mCheckOnType
        );
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
