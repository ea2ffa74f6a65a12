/*
 * Shows one student's attendance for a month: a header with name, avatar, date, check-in/out times
 * and a holiday flag, and a list of incident counts below it. Loading always runs in two steps.
 * getCurrentCheckOnType fetches the attendance mode into mCheckOnType. Only if that mode is
 * non-zero does getCurrentCheckOnData fetch the month's data, which fills the header and then
 * rebuilds the list. Initial bind, pull-to-refresh, error reload and the month picker all restart
 * from the first step. mDate is the month shared by the request, the date label and the filter
 * screen opened from a list item.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnManageStudentAdapter;
import net.fenrezo.app.oa.model.CheckOnTimeDTO;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_CheckOnManage;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.oa.view.calendar.LogCalendarView;
import net.fenrezo.app.oa.view.calendar.LogCalendarViewHelper;

@XLRouteAnno("oa/checkOnManageStudent")
public class CheckOnManageStudentActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    private XLRecyclerView mRecyclerView;
    private CheckOnManageStudentAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private RE_GetCheckOnType.WrapperBean mCheckOnType;
    /**
     * Indexed by position in updateAttendanceList, so reordering these titles changes which count
     * each row shows.
     */
    private String[] attendanceTitles = {"迟到", "早退", "缺卡", "旷课"};

    private TextView mTvName;
    private ImageView mIvHead;
    private TextView mTvHoliday;
    private TextView mTvTimeAm;
    private LinearLayout mLlTimePm;
    private TextView mTvTimePm;
    private TextView mTvTimeAmIn;
    private TextView mTvTimeAmOut;
    private TextView mTvTimePmIn;
    private TextView mTvTimePmOut;
    private TextView mTvListTitle;
    private TextView mTvListDate;

    /**
     * Starts as the current instant, but after the first setDate call it always holds 00:00 on day
     * 1 of the chosen month; its millisecond value is what the data request sends.
     */
    private Date mDate;

    /**
     * Reused for every response: it is cleared and refilled each time, with at most four entries.
     */
    private List<IdNameModel> mList;

    public static void start(Context context) {
        Intent intent = new Intent(context, CheckOnManageStudentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_check_on_manage_student);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mList = new ArrayList<>(4);
        mDate = Calendar.getInstance().getTime();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_check_on_student_manage);
        mAdapter = new CheckOnManageStudentAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        // The helper wraps the list and adapter; getCurrentCheckOnData routes its query, success
        // and failure through it rather than touching the adapter directly.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        initHeadView();

    }

    private void initHeadView() {
        View headerView = View.inflate(this, R.layout.oa_view_check_on_manage_student_header, null);

        mTvName = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_name);
        mIvHead = (ImageView) headerView.findViewById(R.id.iv_check_on_manage_student_head);
        mTvHoliday = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_holiday);
        mTvTimeAm = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_time_am);
        mLlTimePm = (LinearLayout) headerView.findViewById(R.id.ll_check_on_manage_student_pm);
        mTvTimePm = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_time_pm);
        mTvTimeAmIn = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_time_am_in);
        mTvTimeAmOut = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_time_am_out);
        mTvTimePmIn = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_time_pm_in);
        mTvTimePmOut = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_time_pm_out);
        mTvListTitle = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_list_title);
        mTvListDate = (TextView) headerView.findViewById(R.id.tv_check_on_manage_student_list_date);

        // Clicks on the date label go to this activity's onClick, which opens the month picker.
        mTvListDate.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvListDate);

        // The header is added to the adapter as a header view, so it scrolls together with the
        // statistics rows.
        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        getCurrentCheckOnType();
    }

    /**
     * 获取考勤类型
     */
    private void getCurrentCheckOnType() {
        // Shown before the type request so the screen shows loading until one of the callbacks
        // replaces it.
        mRecyclerView.indicatorLoading();
        OAApi.ready.getCheckOnType()
                .requestV2(this, new ReqCallBackV2<RE_GetCheckOnType>() {
                    @Override
                    public void onReqSuccess(RE_GetCheckOnType result) {
                        mCheckOnType = result.wrapper;
                        // Mode 0 ends the chain with an empty state: no data request is made, and
                        // the header is left unfilled.
                        if (mCheckOnType.mode == 0) {
                            mRecyclerView.indicatorEmpty();
                        } else {
                            getCurrentCheckOnData();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mRecyclerView.indicatorError(errorMessage, errorCode);
                    }
                });
    }

    /**
     * 刷新头部信息
     */
    private void updateHeadView(@NonNull RE_CheckOnManage.WrapperDTO wrapperDTO) {
        // Name in a larger font, then a line with the formatted ytdDate and the weekday, rendered
        // through Html.fromHtml.
        String result = String.format("<big>%s</big><br/>%s %s", wrapperDTO.studentName, DateTimeUtil.chineseYearMonthDay(wrapperDTO.ytdDate), wrapperDTO.weekDay);
        mTvName.setText(Html.fromHtml(result));
        ImageManager.bindImage(mIvHead, wrapperDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

        mTvListTitle.setText(wrapperDTO.studentName + "考勤统计");
        // Re-normalises mDate to the start of its month and refreshes the month label on every
        // successful load.
        setDate(mDate);
        //刷新顶部的签到
        if (wrapperDTO.singleTime != null) {
            mTvTimeAm.setText(wrapperDTO.singleTime.defaultTime);
            //时间
            mTvTimeAmIn.setText(getAmPmText(wrapperDTO.singleTime, true));
            // The departure line only appears when the mode records both entry and exit; otherwise
            // only the entry time is shown.
            mTvTimeAmOut.setVisibility(!mCheckOnType.isModeEnterAndExit() ? View.GONE : View.VISIBLE);
            mTvTimeAmOut.setText(getAmPmText(wrapperDTO.singleTime, false));

            mTvTimeAm.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (wrapperDTO.morningTime != null) {
                mTvTimeAm.setText(wrapperDTO.morningTime.defaultTime);

                mTvTimeAmIn.setText(getAmPmText(wrapperDTO.morningTime, true));
                mTvTimeAmOut.setVisibility(!mCheckOnType.isModeEnterAndExit() ? View.GONE : View.VISIBLE);
                mTvTimeAmOut.setText(getAmPmText(wrapperDTO.morningTime, false));

                mTvTimeAm.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.oa_ic_white_am, 0, 0, 0);
            }

            // The afternoon row is revealed only when the response carries an afternoon slot.
            if (wrapperDTO.afternoonTime != null) {
                mLlTimePm.setVisibility(View.VISIBLE);
                mTvTimePm.setText(wrapperDTO.afternoonTime.defaultTime);
                mTvTimePmOut.setVisibility(!mCheckOnType.isModeEnterAndExit() ? View.GONE : View.VISIBLE);
                mTvTimePmIn.setText(getAmPmText(wrapperDTO.afternoonTime, true));
                mTvTimePmOut.setText(getAmPmText(wrapperDTO.afternoonTime, false));
            }
        }

        // The holiday badge is set explicitly on both branches so that a reload replaces the
        // previous state.
        if (wrapperDTO.holiday) {
            mTvHoliday.setVisibility(View.VISIBLE);
        } else {
            mTvHoliday.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新考勤列表
     */
    private void updateAttendanceList(@NonNull RE_CheckOnManage.WrapperDTO wrapperDTO) {
        // Builds the rows in a fixed order: late (id 2), then early-leave (id 3) and missing punch
        // (id 1) only in enter-and-exit mode, then absence (id 5). For example, a mode without
        // exit tracking yields two rows: late, then absence. The ids travel with the item to
        // CheckOnFilterActivity.
        mList.clear();
        IdNameModel idNameModel = new IdNameModel(attendanceTitles[0], wrapperDTO.lateTime);
        idNameModel.setId("2");
        IdNameModel idNameModel4 = new IdNameModel(attendanceTitles[3], wrapperDTO.absenteeismTime);
        idNameModel4.setId("5");

        mList.add(idNameModel);
        if (mCheckOnType.isModeEnterAndExit()) {
            IdNameModel idNameModel2 = new IdNameModel(attendanceTitles[1], wrapperDTO.retreatTime);
            idNameModel2.setId("3");
            IdNameModel idNameModel3 = new IdNameModel(attendanceTitles[2], wrapperDTO.absenceTime);
            idNameModel3.setId("1");
            mList.add(idNameModel2);
            mList.add(idNameModel3);
        }
        mList.add(idNameModel4);

        // Hands the rebuilt list to the helper, which updates the adapter and indicator state.
        mHelper.handleDataSuccess(mList);
    }

    @Override
    public void onClick(View v) {
        // Handles both the title-bar back button and the month label registered in initHeadView.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_check_on_manage_student_list_date) {
            showMonthPop();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        IdNameModel item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Rows whose type is 0 open nothing. Other rows open the filter screen with the row, the
        // current month and the attendance mode.
        if (item.getType() != 0) {
            CheckOnFilterActivity.start(this, item, mDate, null, mCheckOnType);
        }
    }


    @Override
    public void onErrorReLoadData() {
        getCurrentCheckOnType();
    }

    private void getCurrentCheckOnData() {
        // The first argument is null and the second is mDate in milliseconds; mCheckOnType is
        // already set here because this runs only from the type callback.
        mHelper.query(OAApi.ready.getCheckOnManage(null, mDate.getTime()), new ReqCallBackV2<RE_CheckOnManage>() {
            @Override
            public void onReqSuccess(RE_CheckOnManage result) {
                // A null wrapper or a res of 0 is treated as "no data" and shows the empty state
                // without touching the header or list.
                if (result.wrapper == null || result.wrapper.res == 0) {
                    mRecyclerView.indicatorEmpty();
                } else {
                    updateHeadView(result.wrapper);
                    updateAttendanceList(result.wrapper);
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mHelper.handleDataFail(errorMessage, errorCode);
            }
        });
    }

    private void showMonthPop() {
        // When a month is picked, mDate is set before refreshing so the reload requests the new
        // month. The refresh runs even when no date was chosen. Through onRefresh it re-runs the
        // type and data requests.
        LogCalendarViewHelper.OnDateChanged listener = new LogCalendarViewHelper.OnDateChanged() {
            @Override
            public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView view) {
                if (date != null) {
                    setDate(date.toDate());
                }
                mRecyclerView.refresh();
            }
        };
        // Anchored to the month label, with the current month preselected and the current time as
        // the final argument.
        LogCalendarViewHelper.showMonthLogCalendar(mTvListDate, listener, mDate, mDate == null ? null : new CustomDate(mDate), null, Calendar.getInstance().getTime());

    }

    /**
     * Pull-to-refresh restarts the full two-step load, so a changed attendance mode is picked up
     * too.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getCurrentCheckOnType();
    }

    /**
     * 记录当前日期
     */
    private void setDate(Date date) {
        // Drops the time of day, then clears the day field, so the result is 00:00 on day 1 of
        // that month. For example, any time on day 17 becomes midnight of day 1 of the same month
        // and year. The label shows only year and month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        calendar.clear();
        calendar.set(year, month, day);
        calendar.clear(Calendar.DATE);
        mDate = calendar.getTime();

        mTvListDate.setText(DateTimeUtil.toChineseYYYYMM(mDate.getTime()));
    }

    /**
     * Returns a dash placeholder when the time is empty or zero. Otherwise it returns the time
     * followed by an entry suffix (entry true) or an exit suffix (entry false). The same method
     * serves the single, morning and afternoon slots.
     */
    private String getAmPmText(CheckOnTimeDTO checkOnTime, boolean entry) {
        if (entry) {
            return (TextUtils.isEmpty(checkOnTime.entryTime) || CommonUtil.isZero(checkOnTime.entryTime)) ? "   ———   " : checkOnTime.entryTime + " 进校";
        } else {
            return (TextUtils.isEmpty(checkOnTime.departureTime) || CommonUtil.isZero(checkOnTime.departureTime)) ? "   ———   " : checkOnTime.departureTime + " 离校";
        }
    }
}
