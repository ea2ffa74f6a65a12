/*
 * Lists per-student check-on statistics for one class and month, with a month picker, a
 * class-switch popup and a search box that all feed the same query. The initial load,
 * pull-to-refresh, retry, date change, class pick and the search key all go through fetchData.
 * fetchData reads mCurrentClass.classId, the month-start mDate and the trimmed search text, and
 * every result lands in the shared fetchCallBackV2. Text edits instead queue the query through
 * DelayQueryManager with that same callback. initParams must run before initViews, because
 * initViews, initHeadView and setDate read mCurrentClass, mCheckOnType and mDate set there.
 * Tapping a student opens CheckOnFilterActivity for that student and month.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnStatisticsAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.CheckOnClassStatisticsDTO;
import net.fenrezo.app.oa.model.RE_CheckOnStatisticsGradeClass;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.oa.view.calendar.LogCalendarView;
import net.fenrezo.app.oa.view.calendar.LogCalendarViewHelper;

/**
 * 考勤记录考勤统计
 */
public class ClassCheckOnStatisticsActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {
    /**
     * Extra keys shared by start and initParams; the values travel as Serializable extras.
     */
    private static final String PARAM_CLASS = "PARAM_CLASS";
    private static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    private static final String PARAM_CHECK_ON_TYPE = "PARAM_CHECK_ON_TYPE";
    private TextView mTvHeaderRetreat;
    private TextView mTvHeaderLack;

    /**
     * classList may be null or empty, in which case no class popup is attached. The class and type
     * objects are read directly in initViews and initHeadView.
     */
    public static void start(Context context, @Nullable CheckOnClassDTO currentClass, @Nullable ArrayList<CheckOnClassDTO> classList, @NonNull RE_GetCheckOnType.WrapperBean checkOnType) {
        Intent intent = new Intent(context, ClassCheckOnStatisticsActivity.class);
        intent.putExtra(PARAM_CLASS, currentClass);
        intent.putExtra(PARAM_CLASS_LIST, classList);
        intent.putExtra(PARAM_CHECK_ON_TYPE, checkOnType);
        context.startActivity(intent);
    }

    private CheckOnClassDTO mCurrentClass;
    private ArrayList<CheckOnClassDTO> mClassList;
    private RE_GetCheckOnType.WrapperBean mCheckOnType;

    private SearchHelper mSearchHelper;
    private XLRecyclerView mRecyclerView;
    private TextView mTvClassFilter;
    private TextView mTvDateFilter;
    private TextView mTvTitle;
    private FrameLayout mFlEmpty;

    private XLRecyclerViewHelper mHelper;
    private CheckOnStatisticsAdapter mAdapter;
    private List<KeyValuePair> mClassFilterOptions;

    private Date mDate;
    private DelayQueryManager mDelayQueryManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_classcheckon_statistics);
        this.setStatusBarColorRes(R.color.color_3f7ff8);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView = (XLRecyclerView) bindView(R.id.xLRv_oaCheckOnStatistics_view);
        mTvTitle = (TextView) bindView(R.id.title_text);
        mTvClassFilter = (TextView) bindView(R.id.tv_oaCheckOnStatistics_classFilter);
        mTvDateFilter = (TextView) bindViewWithClick(R.id.tv_oaCheckOnStatistics_dateFilter);
        mFlEmpty = (FrameLayout) bindView(R.id.fl_oaCheckOnStatistics_empty);

        UIUtils.trySetRippleBg(mTvDateFilter, mTvClassFilter);
        // SearchHelper is built after the adapter exists; its constructor also moves focus to
        // title_text.
        mSearchHelper = new SearchHelper((ClearEditText) bindView(R.id.et_oaSearch_text));

        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = new CheckOnStatisticsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        initHeadView();

        // setDate truncates the "now" value from initParams to the start of its month and writes
        // the label, so it must follow the binding of mTvDateFilter.
        setDate(mDate);
        // The class filter label starts from the passed class; the popup is only built when
        // mClassList has entries.
        initClassFilterUI(mCurrentClass.className);

        // The helper wraps the already configured list and adapter; fetchData and the callback
        // both depend on it.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // 家长端不显示班级筛选
        mTvClassFilter.setVisibility(CommonUtil.equals(ConfigManager.getAppType(), "2") ? View.GONE : View.VISIBLE);
    }

    private void initHeadView() {
        // Inflating with a null parent means the header's root layout params from XML are not
        // applied.
        View header = LayoutInflater.from(this).inflate(R.layout.oa_view_check_on_statistics_header, null);
        mTvHeaderRetreat = (TextView) header.findViewById(R.id.tv_check_on_statistic_header_retreat);
        mTvHeaderLack = (TextView) header.findViewById(R.id.tv_check_on_statistic_header_lack);
        mAdapter.addHeaderView(header);
        mAdapter.setOnItemClickListener(this);

        // Face-and-only-enter mode hides the retreat and lack header columns and tells the adapter
        // the same. The success callback re-applies this flag after each non-empty load.
        if (mCheckOnType.isModeFaceAndOnlyEnter()) {
            mTvHeaderRetreat.setVisibility(View.GONE);
            mTvHeaderLack.setVisibility(View.GONE);
            mAdapter.setModeFaceOnlyEnter(true);
        } else {
            mTvHeaderRetreat.setVisibility(View.VISIBLE);
            mTvHeaderLack.setVisibility(View.VISIBLE);
            mAdapter.setModeFaceOnlyEnter(false);
        }
    }

    /**
     * setDate normalises any date to midnight on day 1 of its month. c.clear() drops the time
     * fields, and set() keeps only year, month and day. Clearing DAY_OF_MONTH then lets Calendar
     * default the day to 1, so the 17th at 14:05 becomes the 1st at 00:00. fetchData sends this
     * month-start value in milliseconds.
     */
    private void setDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(year, month, dayOfMonth);
        c.clear(Calendar.DAY_OF_MONTH);
        mDate = c.getTime();
        mTvDateFilter.setText(DateTimeUtil.toChineseYYYYMM(mDate.getTime()));
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        this.fetchData();
    }

    /**
     * mDate is always reset to the current time, whatever the intent holds. DelayQueryManager is
     * created here so it exists before any text change can queue a query.
     */
    @Override
    protected void initParams() {
        super.initParams();
        if (getIntent() != null) {
            mCurrentClass = (CheckOnClassDTO) getIntent().getSerializableExtra(PARAM_CLASS);
            mClassList = (ArrayList<CheckOnClassDTO>) getIntent().getSerializableExtra(PARAM_CLASS_LIST);
            mCheckOnType = (RE_GetCheckOnType.WrapperBean) getIntent().getSerializableExtra(PARAM_CHECK_ON_TYPE);
        }

        mDate = Calendar.getInstance().getTime();
        mDelayQueryManager = new DelayQueryManager(this);
    }

    @Override
    public void onClick(View v) {
        // Closing the keyboard first means every click, including the back icon and the date
        // filter, dismisses it.
        mSearchHelper.hideIm();
        super.onClick(v);
        if (v == mTvDateFilter) {
            this.showDateFilter();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void showDateFilter() {
        LogCalendarViewHelper.OnDateChanged listener = new LogCalendarViewHelper.OnDateChanged() {
            @Override
            public void onSelectDateChanged(@Nullable CustomDate selectedDate, @NonNull LogCalendarView view) {
                // A null selection keeps the current month, but fetchData still runs and reloads
                // it.
                if (selectedDate != null) {
                    setDate(selectedDate.toDate());
                }
                fetchData();
            }
        };
        // The picker opens anchored to the date label with the current month preselected.
        LogCalendarViewHelper.showMonthLogCalendar(mTvDateFilter, listener, mDate, mDate == null ? null : new CustomDate(mDate), null, Calendar.getInstance().getTime());
    }

    @Override
    public void onErrorReLoadData() {
        this.bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.fetchData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null for a position outside the data, so the tap is ignored then.
        // Otherwise the student id and month-start mDate are forwarded.
        CheckOnClassStatisticsDTO item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        CheckOnFilterActivity.start(this, null, mDate, item.studentId, mCheckOnType);
    }

    private void updateUI(@NonNull RE_CheckOnStatisticsGradeClass.WrapperDTO body) {
        // The title comes from the response's className, so it follows a class switch once the new
        // data arrives.
        mTvTitle.setText(body.className + "考勤统计");
    }

    private void initClassFilterUI(@Nullable String currentClassName) {
        mTvClassFilter.setText(currentClassName);
        // With no class list the label still shows the current name, but no popup is attached to
        // it.
        if (CommonUtil.isEmpty(mClassList)) {
            return;
        }
        mClassFilterOptions = new ArrayList<>();
        for (CheckOnClassDTO classDTO : mClassList) {
            KeyValuePair pair = new KeyValuePair(classDTO.classId, classDTO.className);
            mClassFilterOptions.add(pair);
        }
        new PopWindowTextHelper.Builder(mTvClassFilter, mClassFilterOptions, R.mipmap.ic_down_arrow_gray, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String classId, String className) {
                // The selection overwrites the fields of mCurrentClass in place, the object read
                // from the intent, so every later query uses the new classId.
                mCurrentClass.classId = classId;
                mCurrentClass.className = className;
                fetchData();
            }
        })
                .setKeepCurrentSelect(false)
                .build()
                .go();
    }

    /**
     * Reading the key after hiding the keyboard, fetchData sends the trimmed text; an empty box
     * sends an empty keyword.
     */
    private void fetchData() {
        mSearchHelper.hideIm();
        String keyWord = mSearchHelper.getSearchKey();
        mHelper.query(OAApi.ready.getCheckOnByGradeClass(mCurrentClass.classId, mDate.getTime(), keyWord, 0), fetchCallBackV2);
    }

    /**
     * This callback is shared by fetchData and the delayed text queries. The list indicator,
     * refresh state and scroll position are reset before the wrapper is checked, so they are reset
     * even when a null wrapper is then handled as a failure.
     */
    private ReqCallBackV2<RE_CheckOnStatisticsGradeClass> fetchCallBackV2 = new ReqCallBackV2<RE_CheckOnStatisticsGradeClass>() {
        @Override
        public void onReqSuccess(RE_CheckOnStatisticsGradeClass response) {
            mRecyclerView.indicatorSuccess();
            mRecyclerView.refreshComplete();
            mRecyclerView.scrollToTop();
            if (response.wrapper == null) {
                this.onReqFailed("数据加载失败！请重试", "");
                return;
            }
            updateUI(response.wrapper);
            // An empty student list clears the adapter directly and shows the empty frame. A
            // non-empty list goes through the helper and hides the empty frame.
            if (CommonUtil.isEmpty(response.wrapper.amStudentStatisticsList)) {
                mAdapter.clear();
                mFlEmpty.setVisibility(View.VISIBLE);
            } else {
                mHelper.handleDataSuccess(response.wrapper.amStudentStatisticsList);
                mFlEmpty.setVisibility(View.GONE);
                mAdapter.setModeFaceOnlyEnter(mCheckOnType.isModeFaceAndOnlyEnter());
            }
        }

        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            // Failure hides the empty frame and leaves the error display to the helper.
            mHelper.handleDataFail(errorCode, errorMessage);
            mFlEmpty.setVisibility(View.GONE);
        }
    };

    /**
     * SearchHelper wires the search box twice: the keyboard search action triggers fetchData, and
     * each text change queues a delayed query.
     */
    class SearchHelper implements TextWatcher, TextView.OnEditorActionListener {

        ClearEditText etText;

        SearchHelper(ClearEditText etText) {
            this.etText = etText;
            this.etText.setOnEditorActionListener(this);
            this.etText.addTextChangedListener(this);

            // 让标题获取焦点，避免进入页面时搜索框抢占焦点
            View titleText = findViewById(R.id.title_text);
            // Making the title focusable in touch mode is what lets requestFocus take focus from
            // the search box.
            if (titleText != null) {
                titleText.setFocusable(true);
                titleText.setFocusableInTouchMode(true);
                etText.clearFocus();
                titleText.requestFocus();
            }

        }

        @NonNull
        String getSearchKey() {
            // Trimming means whitespace-only input is sent as an empty keyword.
            return etText.getText().toString().trim();
        }

        void hideIm() {
            SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
            etText.clearFocus();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                this.search();
            }
            return false;
        }

        private void search() {
            fetchData();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Unlike fetchData, this path neither hides the keyboard nor goes through mHelper, but its
         * results still land in fetchCallBackV2.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke queues a query with the trimmed text, the same as fetchData.
            mDelayQueryManager.addQuery(OAApi.ready.getCheckOnByGradeClass(mCurrentClass.classId, mDate.getTime(), s.toString().trim(), 0),
                    fetchCallBackV2);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
