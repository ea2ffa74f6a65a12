/*
 * Shows one student's abnormal attendance records for a single month, narrowed by a category key.
 * The start method packs the launch values into extras, and initParams unpacks them, defaults the
 * date and builds the dropdown options before initViews wires up the list, its helper and a count
 * header. The first bind, pull-to-refresh, error reload and both pickers all lead to fetchData,
 * which queries with the shared mDate, mCurrentFilter and mStudentId. A successful reply first
 * refreshes the header, name, avatar, title and month label, then either hands the rows to the
 * helper or shows an empty message.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnFilterAdapter;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_CheckOnFilterResult;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.oa.view.calendar.LogCalendarView;
import net.fenrezo.app.oa.view.calendar.LogCalendarViewHelper;

public class CheckOnFilterActivity extends XLBaseSwipeBackActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener {
    /**
     * Extra keys shared by start, which writes them, and initParams, which reads them back.
     */
    private static final String PARAM_INIT_FILTER = "PARAM_INIT_FILTER";
    private static final String PARAM_INIT_DATE = "PARAM_INIT_DATE";
    private static final String PARAM_INIT_STUDENT_ID = "PARAM_INIT_STUDENT_ID";
    private static final String PARAM_INIT_CHECK_ON_TYPE = "PARAM_INIT_CHECK_ON_TYPE";

    private TextView mTvBarTitle;

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvFilter;
    private TextView mTvMonth;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;

    private CheckOnFilterAdapter mAdapter;

    /**
     * When non-null, this fixes the category for the whole screen: the filter button is hidden,
     * and the title and empty message use its name.
     */
    private IdNameModel mInitTypeFilter;
    private Date mDate;
    private String mStudentId;
    private RE_GetCheckOnType.WrapperBean mCheckOnType;

    private List<KeyValuePair> mFilterOption = new ArrayList<>(5);

    /**
     * Category key sent to the server through ConvertUtil.toInt. The value "0" is the "all"
     * option, for which no count header is shown.
     */
    private String mCurrentFilter = "0";

    /**
     * The type bean is required because initParams calls a method on it. A null date is replaced
     * with the current time in initParams.
     */
    public static void start(@NonNull Context context, @Nullable IdNameModel idNameModel, @Nullable Date date, @Nullable String studentId,
                             @NonNull RE_GetCheckOnType.WrapperBean checkOnTypeBean) {
        Intent intent = new Intent(context, CheckOnFilterActivity.class);
        intent.putExtra(PARAM_INIT_FILTER, idNameModel);
        intent.putExtra(PARAM_INIT_DATE, date);
        intent.putExtra(PARAM_INIT_STUDENT_ID, studentId);
        intent.putExtra(PARAM_INIT_CHECK_ON_TYPE, checkOnTypeBean);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mInitTypeFilter = (IdNameModel) getIntent().getSerializableExtra(PARAM_INIT_FILTER);
            mDate = (Date) getIntent().getSerializableExtra(PARAM_INIT_DATE);
            mStudentId = getIntent().getStringExtra(PARAM_INIT_STUDENT_ID);
            mCheckOnType = (RE_GetCheckOnType.WrapperBean) getIntent().getSerializableExtra(PARAM_INIT_CHECK_ON_TYPE);
        }
        if (mDate == null) {
            mDate = Calendar.getInstance().getTime();
        }

        // A fixed filter overrides the default "0", so the first query already uses that category.
        if (mInitTypeFilter != null) {
            mCurrentFilter = mInitTypeFilter.getId();
        }

        // Options appear in the dropdown in this order, and their keys are not sequential. When
        // isModeFaceAndOnlyEnter is true, keys "3" and "1" are left out, so the list holds 3
        // entries instead of 5.
        mFilterOption.add(new KeyValuePair("0", "全部"));
        mFilterOption.add(new KeyValuePair("2", "迟到"));
        if (!mCheckOnType.isModeFaceAndOnlyEnter()) {
            mFilterOption.add(new KeyValuePair("3", "早退"));
            mFilterOption.add(new KeyValuePair("1", "缺卡"));
        }
        mFilterOption.add(new KeyValuePair("5", "旷课"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_check_on_filter);

        StatusBarUtil.setTransparent(this);

    }

    @Override
    protected void initViews() {
        mTvBarTitle = bindView(R.id.title_text);

        mIvHead = bindView(R.id.iv_check_on_filter_head);
        mTvName = bindView(R.id.tv_check_on_filter_name);
        mTvFilter = bindViewWithClick(R.id.tv_check_on_filter_filter);
        mTvMonth = bindViewWithClick(R.id.tv_check_on_filter_month);
        mRecyclerView = bindView(R.id.rv_check_on_filter);


        // The category dropdown is offered only when the screen was not opened with a fixed
        // filter.
        mTvFilter.setVisibility(mInitTypeFilter == null ? View.VISIBLE : View.GONE);

        UIUtils.trySetRippleBg(mTvMonth, mTvFilter);

        // The adapter starts with the initial key. fetchData updates it through setStatus after
        // each non-empty load.
        mAdapter = new CheckOnFilterAdapter(mCurrentFilter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        intiHeadView();
    }

    private View mViewCountHeader;
    private TextView mTvCount;

    /**
     * The header is inflated once with no parent so the same view can be repeatedly added and
     * removed by updateUI.
     */
    private void intiHeadView() {
        mViewCountHeader = LayoutInflater.from(this).inflate(R.layout.oa_view_check_on_statistics_count_header, null);
        mTvCount = (TextView) mViewCountHeader.findViewById(R.id.tv_viewchecke_on_statistics_header);
    }

    /**
     * For example, a count of 4 gives "共 4 次".
     */
    private void refreshHeader(int count) {
        mTvCount.setText(String.format("共 %d 次", count));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v == mTvMonth) {
            showMonthPop();
        } else if (v == mTvFilter) {
            showFilterPop();
        }
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // Scrolling to the top before each query makes a new month or category show from its first
        // row.
        mRecyclerView.scrollToTop();
        // The first call can send the raw launch time, because mDate is only moved to the start of
        // the month by setDate inside updateUI. Later calls send the normalized month start.
        mHelper.query(OAApi.ready.getCheckOnFilter(mDate.getTime(), ConvertUtil.toInt(mCurrentFilter), mStudentId),
                new ReqCallBackV2<RE_CheckOnFilterResult>() {
                    @Override
                    public void onReqSuccess(RE_CheckOnFilterResult result) {

                        // A reply without a wrapper is routed through the same failure path as a
                        // network error, with an empty error code.
                        if (result.wrapper == null) {
                            onReqFailed("数据加载失败！请重试", "");
                            return;
                        }

                        // This runs before the empty check, so the student details and month label
                        // refresh even when the month has no rows.
                        updateUI(result.wrapper);

                        if (CommonUtil.isEmpty(result.wrapper.attAbnormalList)) {
                            // Clearing first removes rows left over from the previous month or
                            // category before the empty indicator is shown.
                            mAdapter.clear();
                            indicatorEmptyList();
                            return;
                        }

                        mHelper.handleDataSuccess(result.wrapper.attAbnormalList);
                        // The status is updated after the rows are handed over, so the adapter
                        // matches the category that was actually queried.
                        mAdapter.setStatus(mCurrentFilter);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mHelper.handleDataFail(errorMessage, errorCode);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }


    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void updateUI(RE_CheckOnFilterResult.WrapperDTO wrapper) {
        // The header is removed on every load so it is never added twice. It comes back only for a
        // specific category, with that reply's count.
        mAdapter.removeHeaderView(mViewCountHeader);
        if (!CommonUtil.equals(mCurrentFilter, "0")) {
            mAdapter.addHeaderView(mViewCountHeader);
            refreshHeader(wrapper.count);
        }
        // The student name is shown enlarged on the first line and the class name on the second.
        String html = String.format("<big>%s</big><br/>%s", wrapper.studentName, wrapper.className);
        mTvName.setText(Html.fromHtml(html));

        ImageManager.bindImage(mIvHead, wrapper.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

        // This normalizes mDate to the first of its month and rewrites the month button label.
        setDate(mDate);

        if (mInitTypeFilter != null) {
            mTvBarTitle.setText(mInitTypeFilter.getName() + "统计");
        } else {
            mTvBarTitle.setText(wrapper.studentName + "的考勤");
        }

    }

    private void showMonthPop() {

        LogCalendarViewHelper.OnDateChanged listener = new LogCalendarViewHelper.OnDateChanged() {
            @Override
            public void onSelectDateChanged(@Nullable CustomDate currentSelectDate,
                                            @NonNull LogCalendarView calendarView) {
                // A null selection keeps the current month, but the list is still refreshed.
                if (currentSelectDate != null) {
                    setDate(currentSelectDate.toDate());
                }
                mRecyclerView.refresh();
            }
        };

        LogCalendarViewHelper.showMonthLogCalendar(
                mTvMonth,
                listener,
                mDate, mDate == null ? null : new CustomDate(mDate),
                null,
                Calendar.getInstance().getTime());
    }

    private void showFilterPop() {

        new XLMenuPopup.Builder(this, mTvFilter)
                .setStyle(XLMenuPopup.Style.DROPDOWN)
                .setOptionList(mFilterOption)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String optionKey, String optionName) {
                        // The key is stored before the refresh so the next query uses it. The
                        // label set on the button is also read by indicatorEmptyList.
                        mCurrentFilter = optionKey;
                        mTvFilter.setText(optionName);
                        mRecyclerView.refresh();
                    }
                })
                .build()
                .show();
    }

    /**
     * Rounds any date down to midnight on the first day of its month in the default time zone.
     * clear() drops the time fields, and clearing DAY_OF_MONTH lets it fall back to 1. For
     * example, 17 March 14:30 becomes 1 March 00:00.
     */
    private void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year, month, day;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.set(year, month, day);
        calendar.clear(Calendar.DAY_OF_MONTH);
        mDate = calendar.getTime();

        mTvMonth.setText(DateTimeUtil.toChineseYYYYMM(mDate.getTime()));

    }

    /**
     * The message is chosen in priority order: the fixed filter's name, then the generic text for
     * key "0", then the label currently shown on the filter button.
     */
    private void indicatorEmptyList() {

        if (mInitTypeFilter != null) {
            mRecyclerView.indicatorEmpty(String.format("此月没有%s记录", mInitTypeFilter.getName()));
        } else if (CommonUtil.equals(mCurrentFilter, "0")) {
            mRecyclerView.indicatorEmpty("此月没有考勤记录");
        } else {
            mRecyclerView.indicatorEmpty(String.format("此月没有%s记录", mTvFilter.getText()));
        }
    }
}
