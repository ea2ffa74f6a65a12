/*
 * Shows a monthly attendance calendar with the selected day's check records listed below it.
 * `CalendarHelper` holds the shared date state: the displayed year and month and the selected day.
 * Day selection, the "today" button and error reload all funnel into `fetchCheckDetail`, which
 * queries that day's record. Month changes ask `OAExceptionDayHelper` for marked days, which come
 * back through `onQuerySuccess`. `mRecyclerViewHelper` exists only after `initViews`, which is why
 * the first fetch runs at the end of that method.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.Calendar;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.WorkCalendarAdapter;
import net.fenrezo.app.oa.model.RE_GetDayRecord;
import net.fenrezo.app.oa.util.CalendarHelper;
import net.fenrezo.app.oa.util.ICalendarOwnerListener;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.util.OAExceptionDayHelper;

/**
 * The activity itself is the listener for calendar events, list error reload, calendar-owner
 * queries and the marked-day results.
 */
public class WorkCalendarActivity extends XLBaseActivity implements CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, ILoadingIndicatorImp.IListener, ICalendarOwnerListener, OAExceptionDayHelper.IOAExceptionDayListener {
    CalendarView mCalendarView;
    TextView mTvYearMonth;
    TextView mTvCurrentDate;
    XLRecyclerView mRvWorkSummary;

    WorkCalendarAdapter mWorkCalendarAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    //日历帮助类
    private CalendarHelper mCalendarHelper = new CalendarHelper();
    //假日连假请求
    private OAExceptionDayHelper mOAExceptionDayHelper;

    public static void start(Context cxt) {
        Intent intent = new Intent(cxt, WorkCalendarActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.work_calendar_activity);
    }

    @Override
    protected void initParams() {
        // The adapter is created here because `initViews` binds it to the list.
        mWorkCalendarAdapter = new WorkCalendarAdapter();
        // 初始化日历月份和日期
        mCalendarHelper.initYearMonthDay();

        //初始化假日工具类
        mOAExceptionDayHelper = new OAExceptionDayHelper(this, this);
    }

    /**
     * 单天考勤详情
     */
    private void fetchCheckDetail() {
        // Clears the previous day's rows before the new request, so stale rows are not shown while
        // loading.
        mWorkCalendarAdapter.clear();
        mRecyclerViewHelper.query(OAApi.ready.getDayRecord(mCalendarHelper.generateYYYYMMdd()), new ReqCallBackV2<RE_GetDayRecord>() {
            @Override
            public void onReqSuccess(RE_GetDayRecord result) {
                //今天隐藏，节假日隐藏
                boolean hideStatusIcon = isHideStatusIcon(result);
                // 今天无数据补一条 做处理
                if (result.wrapper == null && hideStatusIcon) {
                    result.wrapper = new RE_GetDayRecord.GetDayRecordDetail();
                    result.wrapper.checkInStatus = 0;
                    result.wrapper.checkOutStatus = 0;
                }
                mWorkCalendarAdapter.setHideStatusIcon(hideStatusIcon);
                mRecyclerViewHelper.handleDataSuccess(RE_GetDayRecord.flatServerData(result.wrapper));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Today always hides the status icons. Any other day hides them only when the server marks it
     * as not a working day.
     */
    private boolean isHideStatusIcon(RE_GetDayRecord result) {
        if (mCalendarHelper.isToday()) {
            return true;
        }
        return !result.isCurWorkingDay();
    }

    @Override
    protected void initViews() {
        mRvWorkSummary = bindView(R.id.rv_workCalendar_list);
        mRvWorkSummary.setEnableOverScrollDragAct(false);
        mRvWorkSummary.setAdapter(mWorkCalendarAdapter);
        mRvWorkSummary.setErrorReloadListener(this);

        mCalendarView = bindView(R.id.fl_workCalendar_calendarView);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);
        mCalendarView.setOnYearChangeListener(this);

        // 初始化日历
        mTvYearMonth = bindViewWithClick(R.id.tv_workCalendar_title);
        mTvCurrentDate = bindView(R.id.tv_workCalendar_date);
        View dateView = bindViewWithClick(R.id.fl_workCalendar_dateContainer);
        mTvCurrentDate.setText(String.valueOf(mCalendarHelper.getCurrentDay()));
        UIUtils.trySetRippleBg(mTvYearMonth, dateView);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvWorkSummary, mWorkCalendarAdapter, this);
        fetchCheckDetail();
    }

    @Override
    public void onMonthChange(int year, int month) {
        mCalendarHelper.setCurrentYear(year);
        mCalendarHelper.setCurrentMonth(month);
        mTvYearMonth.setText(mCalendarHelper.getCurrentYearAndMonth());
        //服务器请求 未来日期考勤日历没有意义
        if (mCalendarHelper.isDayExceed(year, month)) {
            return;
        }

        mOAExceptionDayHelper.query(year, month);
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Only user clicks fetch details. Selections reported with `isClick` false change nothing
        // here.
        if (isClick) {
            //去掉未来
            if (mCalendarHelper.isDayExceed(calendar)) {
                ToastUtil.xToast("不能选择未来的日期");
                return;
            }

            mCalendarHelper.setSelectCalendar(calendar);
            //详情请求
            fetchCheckDetail();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_workCalendar_title) {
            mCalendarView.showYearSelectLayout(mCalendarHelper.getCurrentYear());
        } else if (id == R.id.fl_workCalendar_dateContainer) {
            if (mCalendarView.isYearSelectLayoutVisible()) {
                mCalendarView.closeYearSelectLayout();
            }
            mCalendarView.scrollToCurrent();
            //详情请求,今天
            mCalendarHelper.resetToToday();
            fetchCheckDetail();
        }
    }

    @Override
    public void onBackPressed() {
        //关闭年份选择，不直接关闭页面
        if (mCalendarView.isYearSelectLayoutVisible()) {
            mCalendarView.closeYearSelectLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onYearChange(int year) {
        mCalendarHelper.setCurrentYear(year);
        mTvYearMonth.setText(mCalendarHelper.getCurrentYearAndMonth());
    }

    @Override
    public boolean isUserSelect(Calendar calendar) {
        // True when the given calendar day matches the selected date stored in the helper.
        return mCalendarHelper.calendarEqual(calendar);
    }

    @Override
    public boolean sameWithCurrentMonth(int clickMonth) {
        return mCalendarHelper.getCurrentMonth() == clickMonth;
    }

    @Override
    public void onErrorReLoadData() {
        fetchCheckDetail();
    }

    @Override
    public void onQuerySuccess(int year, int month, List<Integer> markDays) {
        // Drops replies for a month that is no longer displayed. For example, a late reply for
        // March arriving after swiping to April marks nothing.
        if (!mCalendarHelper.isSameYearAndMonth(year, month)) {
            return;
        }

        mCalendarHelper.renderMarkDays(mCalendarView, markDays);
    }
}
