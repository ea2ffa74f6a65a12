/*
 * Shows a child's growth records as a scrolling timeline and works in one of two modes, set by
 * whether a class-behaviour id was passed in. In index mode (no id) it offers a type filter menu,
 * a month calendar popup, paged loading driven by a timeline value, and item clicks that open
 * detail screens. In class mode it loads one class-performance list with the list's own
 * pull-to-refresh. initParams picks the mode and starts loading the types, initViews wires up the
 * list, and bindDatas loads the calendar dates, the cached records and then a fresh first page.
 * Refresh, load-more, calendar clicks and event-bus updates all change the shared
 * IndexGroupUpDataHelper before the adapter is redrawn.
 */
package net.fenrezo.app.growup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.activity.ClassBehaviorActivity;
import net.fenrezo.app.growup.activity.GrowUpPublishActivity;
import net.fenrezo.app.growup.activity.GrownDetailActivity;
import net.fenrezo.app.growup.activity.HealthDetailActivity;
import net.fenrezo.app.growup.activity.HealthRecordActivity;
import net.fenrezo.app.growup.adapter.HomePageGrowUpAdapter;
import net.fenrezo.app.growup.events.GrownDeleteEvent;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.events.GrownUpdateLogEvent;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrowRecordListDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.model.MonthDateDTO;
import net.fenrezo.app.growup.model.RE_ClassPerformance;
import net.fenrezo.app.growup.model.Re_GrowTypes;
import net.fenrezo.app.growup.util.GrowUpHelper;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.util.IndexGroupUpDataHelper;
import net.fenrezo.app.growup.view.calendar.CalendarCard;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.growup.view.calendar.XLCalendarView;
import net.fenrezo.app.growup.view.post.GrownMonthReportView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * Acts as the list's click, refresh, load-more and error-reload listener, as the sticky header's
 * refresh listener, and as an upload delegate that shows progress views for publish tasks.
 */
public class IndexHomePageGrowFragment extends XLBaseMainEventBusFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, IUploadDelegate, ILoadingIndicatorImp.IListener, StickyRefreshListenerHelper.OnRefreshListener {
    /**
     * doAction compares the FAB menu id against MENU_HEALTH; any other id opens the publish
     * screen.
     */
    public static final int MENU_GROW_UP = 2;
    public static final int MENU_HEALTH = 1;
    private static final String PARAM_IS_CCL_ID = "PARAM_IS_CCL_ID";
    /**
     * Used as the challengeType value sent to the challenge result route when a record has no
     * defender.
     */
    public static final String TYPE_CHALLENGE_SUBJECT = "0";//挑战小目标
    /**
     * Also the default filter type. checkAdapter treats it, together with an unset timeline, as
     * the unfiltered view.
     */
    public static final String TYPE_ATTACK_CLASS_MATE = "1";//超越同侪

    private TextView mTvType;
    private TextView mTvDate;
    private RelativeLayout mRlFilter;
    private XLRecyclerView mXLRecyclerView;
    private XLCalendarView mXLCalendarView;
    /**
     * Grows only by entries not already present and is cleared only when the child changes, so
     * reloading months already fetched adds no duplicates.
     */
    private ArrayList<CustomDate> mCustomDates = new ArrayList<>();//日历控件中有事件日期的数据源

    private HomePageGrowUpAdapter mGrownListAdapter;
    private XLRecyclerViewHelper mHelper;
    /**
     * Stays null until the sticky header first calls onRefresh(StickyRefreshListenerHelper), which
     * is why the refresh-complete callback checks it.
     */
    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;
    private String mStudentId;

    /**
     * Reference month for loadMonthDate and for the month check in the calendar's changeMonth; a
     * child change resets it to now.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Popup title text. A date click rewrites it, so the popup reopens showing the last chosen
     * month.
     */
    private String mDateString;
    /**
     * Calendar page index, restored each time the popup opens and saved again on a date click.
     */
    private int mCurrentIndex = 500 - 2;
    /**
     * Filter type id sent with every grow-list request; a menu pick replaces it.
     */
    private String mType;

    private IndexGroupUpDataHelper mDataHelper;
    private Observable<ChangeChildEvent> mChangeChildObservable;

    /**
     * True when no class-behaviour id was given; it selects index mode for the whole fragment.
     */
    private boolean mIsFromIndex = true;
    private String mCclId;//课堂行为详情id

    /**
     * A null or empty cclId gives index mode; any other value gives class-performance mode.
     */
    public static IndexHomePageGrowFragment newInstance(@Nullable String cclId) {
        Bundle args = new Bundle();
        IndexHomePageGrowFragment fragment = new IndexHomePageGrowFragment();
        args.putString(PARAM_IS_CCL_ID, cclId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gu_fragment_index_home_page_grow_up;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        // Calendar.MONTH is zero-based, so 1 is added: a MONTH value of 2 is shown as 3月.
        mDateString = String.format("%d年%d月", Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1);
        mDataHelper = new IndexGroupUpDataHelper();
        mType = TYPE_ATTACK_CLASS_MATE;
        // Reads the id that newInstance stored, and the mode flag is derived from it on the next
        // line.
        mCclId = bundle.getString(PARAM_IS_CCL_ID);
        mIsFromIndex = TextUtils.isEmpty(mCclId);
        // Every grow-list and month-date request uses this student id; the child-change
        // subscription updates it.
        mStudentId = LoginManager.getInstance().getChildrenStudentId();

        // Cached types fill the menu at once; the network result then rebuilds it. Both pass
        // through setTypes, but a cache read that ends after the network result is dropped.
        if (mIsFromIndex) {
            getTypesByCache();
            getGrowingTypes();
        }
    }

    @Override
    protected void initViews() {
        mRlFilter = bindView(R.id.rl_home_page_grow_up_filter);
        // The filter bar exists only in index mode, and it is also where upload progress views are
        // added.
        mRlFilter.setVisibility(mIsFromIndex ? View.VISIBLE : View.GONE);
        mTvDate = bindViewWithClick(R.id.tv_home_page_grow_up_date);
        mTvType = bindView(R.id.tv_home_page_grow_up_type);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mTvDate, mTvType);

        mXLRecyclerView = bindView(R.id.rv_home_page_grow_up);
        mXLRecyclerView.setOnLoadMoreListener(this);
        // In index mode the list's own pull-to-refresh is turned off, and refresh comes through
        // the sticky header's onRefresh instead. In class mode this fragment handles the list
        // refresh.
        mXLRecyclerView.setOnRefreshListener(mIsFromIndex ? null : this);
        mXLRecyclerView.setEnableRefresh(!mIsFromIndex);
        // A reload tap on the error indicator reaches onErrorReLoadData, which calls
        // fetchData(false).
        mXLRecyclerView.setErrorReloadListener(this);

        mGrownListAdapter = new HomePageGrowUpAdapter();
        // The helper links list, adapter and listener; later query, handleDataSuccess and
        // handleDataFail calls go through it to render pages and indicators.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mGrownListAdapter, this);

        mXLRecyclerView.setAdapter(mGrownListAdapter);
        // Records open detail screens only in index mode; class-mode items are not clickable.
        mGrownListAdapter.setOnItemClickListener(mIsFromIndex ? this : null);

        mXLRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Parallax effect: each scroll step moves month report views by 15% of the scroll
                // distance, so a dy of 40 moves them 6.
                translateImage(0.15f * dy);
                // The first visible position is shifted back by one before being used as an
                // adapter data index. The bounds check skips negative or out-of-range results, so
                // the label changes only over a loaded record and shows its month from createTime
                // (zero-based getMonth plus 1).
                int position = mXLRecyclerView.findFirstVisibleItemPosition() - 1;
                if (position < mGrownListAdapter.getDataSize() && position >= 0) {
                    GrowRecordDTO growRecordDTO = mGrownListAdapter.getItem(position);
                    Date date = new Date(growRecordDTO.createTime);
                    mTvDate.setText(String.format("%d月", date.getMonth() + 1));
                }
            }
        });

        if (mIsFromIndex) {
            // Once the helper finishes a refresh, the stored sticky helper is told so it can end
            // its refreshing state.
            mHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
                @Override
                public void refreshComplete() {
                    if (mStickyRefreshListenerHelper != null) {
                        mStickyRefreshListenerHelper.refreshComplete(IndexHomePageGrowFragment.this);
                    }
                }
            });
        }
    }

    private void loadMonthDate() {
        // Asks for month data for mStudentId, using an offset of -2 months from mCalendar and a
        // count of 3.
        GrownUpApi.ready.getMonthData(mStudentId, DateTimeUtil.getAfterMonth(-2, mCalendar), 3).requestV2(this, new ReqCallBackV2<MonthDateDTO>() {
            @Override
            public void onReqSuccess(MonthDateDTO re_monthDate) {
                // An empty reply leaves the collected dates as they were.
                if (CommonUtil.isEmpty(re_monthDate.data)) {
                    return;
                }

                for (String dateString : re_monthDate.data) {
                    CustomDate customDate = CustomDate.parseFromString(dateString);
                    // Months can be fetched more than once (on refresh, on error reload and when
                    // paging the calendar), so dates already held are skipped.
                    if (!mCustomDates.contains(customDate)) {
                        mCustomDates.add(customDate);
                    }
                }

                // The calendar view exists only after the popup has been opened once; until then
                // the dates are just kept for it.
                if (mXLCalendarView != null) {
                    mXLCalendarView.setWorkDates(mCustomDates);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    //平移图片动画
    private void translateImage(float offsetY) {
        // Only items on screen are moved, from the first to the last visible position inclusive.
        int startPos = mXLRecyclerView.findFirstVisibleItemPosition();
        int endPos = mXLRecyclerView.findLastVisibleItemPosition();

        for (int i = startPos; i <= endPos; i++) {
            View childAt = mXLRecyclerView.findViewByPosition(i);
            // Only month report views take the offset; other item views stay put.
            if (childAt instanceof GrownMonthReportView) {
                ((GrownMonthReportView) childAt).moveVertical(offsetY);
            }
        }
    }

    @Override
    public void bindDatas() {
        // Order: calendar dates first, then cached records shown at once, then the network first
        // page, which replaces the cache.
        loadMonthDate();
        getGrowRecordDataByCache();
        refreshList();
    }

    public void getGrowRecordDataByCache() {
        // Adding the role id to the key keeps each identity's cached list separate.
        String cacheKey = "grow/getUserGrowingList" + LoginManager.getInstance().getIdByRole();
        // Must run before loadCache so that the helper knows which key to read.
        mHelper.openCache(cacheKey);
        mHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<GrowRecordListDTO>() {
            @Override
            public List getRenderList(GrowRecordListDTO dto) {
                // Only the logs list of the cached DTO is rendered.
                return dto.logs;
            }
        });
    }

    private void loadDataSuccess(GrowRecordListDTO growRecordListDTO, boolean isLoadMore) {
        // The helper renders the logs in the list, while mDataHelper keeps its own copy used for
        // the month label, the timeline and the event-driven edits.
        mHelper.handleDataSuccess(growRecordListDTO.logs);

        // Load-more and refresh go to different helper calls, so that the copy is extended or
        // replaced to match the list.
        if (isLoadMore) {
            mDataHelper.loadMoreGrowComplete(growRecordListDTO.logs);
        } else {
            mDataHelper.refreshComplete(growRecordListDTO.logs);
        }

        // The month label is updated before checkAdapter decides between the empty indicator and
        // an empty adapter.
        updateUI();
        checkAdapter();
    }

    private void updateUI() {
        // Label text comes from the data helper's current records.
        mTvDate.setText(mDataHelper.getMonthText());
    }

    /**
     * Used only by error reload. Unlike loadData, in index mode it also reloads the calendar
     * dates.
     */
    private void fetchData(boolean isLoadMore) {
        if (!mIsFromIndex) {
            loadClassPerformanceData();
            return;
        }
        loadGrowRecordData(isLoadMore);
        loadMonthDate();
    }

    public void loadGrowRecordData(final boolean isLoadMore) {
        String id = isLoadMore ? null : LoginManager.getInstance().getIdByRole();//第一页的时候传身份id,其他页面传null
        // A timeline of zero or less, including the -1 that checkAdapter treats as no date chosen,
        // is sent as null.
        String timeLine = mDataHelper.getTimeLine() > 0 ? String.valueOf(mDataHelper.getTimeLine()) : null;

        // Tells the helper whether the reply replaces the list or is appended to it.
        mHelper.setIsRefresh(!isLoadMore);

        mHelper.query(GrownUpApi.ready.getUserGrowingList(id, mStudentId, timeLine, mType), new ReqCallBackV2<GrowRecordListDTO>() {
            @Override
            public void onReqSuccess(GrowRecordListDTO growRecordListDTO) {
                loadDataSuccess(growRecordListDTO, isLoadMore);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

        });
    }

    public void loadClassPerformanceData() {

        mHelper.query(GrownUpApi.ready.getClassPerformanceList(mCclId), new ReqCallBackV2<RE_ClassPerformance>() {
            @Override
            public void onReqSuccess(RE_ClassPerformance result) {
                // A reply without a wrapper goes down the same path as a failed request.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                mHelper.handleDataSuccess(result.getGrownRecordList());

                // An empty class list gets its own empty image and a message that includes the
                // user name.
                if (CommonUtil.isEmpty(result.getGrownRecordList())) {
                    mXLRecyclerView.indicatorEmpty(android.support.v4.content.ContextCompat.getDrawable(getMyContext(), R.mipmap.ic_empty_class_performance), LoginManager.getInstance().getUserName() + "同学本节课暂无提问、反馈表扬等互动表现");
                }

                // Only an XLBaseActivity host receives the lesson time range, shown as the begin
                // date-time and the end time.
                if (getMyActivity() instanceof XLBaseActivity) {
                    String formatString = String.format("%s — %s", DateTimeUtil.toYYYYMMddHHmmss(result.wrapper.cclBeginTime), DateTimeUtil.toHHmmss(result.wrapper.cclEndTime));
                    ((XLBaseActivity) getMyActivity()).doAction("ACTION_REFRESH_TIME", formatString);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Class mode ignores isLoadMore, so a load-more there requests the whole list again.
     */
    private void loadData(boolean isLoadMore) {
        if (!mIsFromIndex) {
            loadClassPerformanceData();
        } else {
            loadGrowRecordData(isLoadMore);
        }
    }

    private void getTypesByCache() {
        // Reads the cached JSON stored under the same path as the types request.
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "grow/getGrowingTypes", new IXLDataRequest.DataCallBack<Re_GrowTypes>() {

            @Override
            public void onGetData(@Nullable Re_GrowTypes body) {
                // Only setTypes fills the menu, so a filled menu means the network came first.
                if (CommonUtil.isEmpty(mDataHelper.getOptionList())) {
                    setTypes(body);
                }
            }
        });
    }

    private void getGrowingTypes() {
        // An empty value is passed as the types request parameter.
        String ft = "";
        GrownUpApi.ready.getGrowingTypes(ft).requestV2(this, new ReqCallBackV2<Re_GrowTypes>() {
            @Override
            public void onReqSuccess(Re_GrowTypes result) {
                setTypes(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });

    }

    /**
     * A null or empty result keeps the previous options. Otherwise the options are replaced and
     * the popup menu is built again.
     */
    private void setTypes(@Nullable Re_GrowTypes result) {
        if (result == null || CommonUtil.isEmpty(result.list)) {
            return;
        }
        mDataHelper.setOptionList(result.list);

        setTypeSelect();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the date label is handled here; PopWindowTextHelper attaches the type label's menu.
        if (v.getId() == R.id.tv_home_page_grow_up_date) {
            showDateSelect(v);
        }
    }

    private void showDateSelect(View view) {

        new XLPopup.Builder(getActivity(), view)
                .setLayout(R.layout.pop_calendar)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View popRootView, final PopupWindow popupWindow) {

                        // Kept in a field so that later loadMonthDate replies and refreshList can
                        // update the calendar after the popup is dismissed.
                        mXLCalendarView = (XLCalendarView) popRootView.findViewById(R.id.calendar_select);

                        ImageView iv_left = (ImageView) popRootView.findViewById(R.id.iv_grownLeft);
                        ImageView iv_right = (ImageView) popRootView.findViewById(R.id.iv_grownRight);
                        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, iv_left, iv_right);
                        // Background colour follows GrowUpHelper.isDay().
                        popRootView.findViewById(R.id.ll_dateContainer).setBackgroundColor(getResources().getColor(GrowUpHelper.isDay() ? R.color.color_38a1e5 : R.color.color_3b397b));

                        // Restores the last page and the known event dates before the popup
                        // appears.
                        mXLCalendarView.setCurrentIndex(mCurrentIndex);
                        mXLCalendarView.setWorkDates(mCustomDates);

                        final TextView textView = (TextView) popRootView.findViewById(R.id.tv_popDate);
                        textView.setText(mDateString);

                        // A tap on the root area outside the calendar closes the popup.
                        popRootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        mXLCalendarView.setOnCellClickListener(new CalendarCard.OnCellClickListener() {
                            @Override
                            public void clickDate(CustomDate customDate) {
                                // The month is read from the field here but from getMonth() in the
                                // changeMonth check; both are used as 1-based values.
                                mDateString = String.format("%d年%d月", customDate.getYear(), customDate.month);
                                textView.setText(mDateString);
                                mCurrentIndex = mXLCalendarView.getCurrentIndex();
                                //item点击
                                popupWindow.dismiss();
                                // The end of the clicked day becomes the timeline for a first-page
                                // request. refreshList is not used, so the data helper is not
                                // reset first.
                                mDataHelper.setTimeLine(customDate.getTheEndTimeInMilliseconds());
                                loadGrowRecordData(false);
                            }

                            @Override
                            public void changeMonth(CustomDate customDate, boolean isCurClicked) {
                                textView.setText(String.format("%d年%d月", customDate.getYear(), customDate.month));

                                // Month dates are fetched again only when the user pages (not
                                // clicks) onto mCalendar's month; mCalendar's zero-based month
                                // plus 1 is compared with the 1-based date.
                                if (!isCurClicked && mCalendar.get(Calendar.MONTH) + 1 == customDate.getMonth()) {
                                    loadMonthDate();
                                }
                            }

                            @Override
                            public void changeDate(CustomDate customDate) {
                            }
                        });
                        iv_left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mXLCalendarView.slideToLeft();
                            }
                        });

                        iv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mXLCalendarView.slideToRight();
                            }
                        });
                    }
                }).build().showFullScreen();
    }

    private void setTypeSelect() {

        // Menu over the type label, built from the data helper's options, with the first option
        // marked selected.
        new PopWindowTextHelper.Builder(mTvType, mDataHelper.getOptionList(),
                R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String typeId, String menuName) {
                mTvType.setText(menuName);
                mType = typeId;
                // A new type resets the list through refreshList: the calendar selection is
                // cleared, the data reset, the first page loaded and the list scrolled to top.
                refreshList();
            }
        }).selectPosition(0).build().go();
    }

    private void checkAdapter() {
        // Clears any loading or error indicator before the empty check.
        mXLRecyclerView.indicatorSuccess();

        if (!mDataHelper.isHaveGrowRecord()) {
            // With no records, a non-default type or a chosen date shows the empty indicator; the
            // default type with timeline -1 just empties the adapter without one.
            if (!TextUtils.equals(mType, TYPE_ATTACK_CLASS_MATE) || mDataHelper.getTimeLine() != -1) {
                mXLRecyclerView.indicatorEmpty();
            } else {
                mGrownListAdapter.empty();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position with no record yields null, and the click is ignored.
        GrowRecordDTO growRecordDTO = mGrownListAdapter.getItem(position);
        if (growRecordDTO == null) {
            return;
        }

        // Routes by record type code; unknown codes do nothing.
        switch (growRecordDTO.type) {
            case 101:
                GrownDetailActivity.show(getActivity(), growRecordDTO);
                break;
            case 102:
                HealthDetailActivity.show(getActivity(), growRecordDTO);
                break;
            //阶段测评报告
            case 103:
                // reportDate is parsed as yyyy-MM-dd, and its milliseconds go into the report URL.
                Date date = DateTimeUtil.stringToDate(growRecordDTO.contentDTO.reportDate, "yyyy-MM-dd");
                CommonWebViewActivity.from(this)
                        .url(ConfigManager.generateLearnReport(growRecordDTO.contentDTO.reportType, date.getTime()))
                        .isLimitShare(UserLimitManager.getInstance().isUserLimit("440020"))
                        .enablePullRefresh(false)
                        .hideTitle(true)
                        .go();
                break;
            //作业报告
            case 104:
                // Only the first comma-separated part of jumpId is the notify id, so "a,b" gives
                // "a"; an empty result stops the click.
                String notifyId = StringUtil.split(growRecordDTO.jumpId, ",", 0);
                if (TextUtils.isEmpty(notifyId)) {
                    return;
                }

                HashMap<String, String> param = new HashMap<>(3);
                param.put("notifyId", notifyId);

                // workType 11 goes to its own route with only notifyId; other types also send
                // workType and subject.
                if (growRecordDTO.contentDTO.workType == 11) {
                    XLRouteHelper.want("homeWork/smartWorkStudentActivity")
                            .param(param)
                            .go(this);
                } else {

                    param.put("workType", growRecordDTO.contentDTO.workType + "");
                    param.put("subjectName", growRecordDTO.contentDTO.subject);
                    XLRouteHelper.want(XLRouteConfig.getPath("1201"))
                            .param(param)
                            .go(this);

                }
                break;
            //神算子测试
            case 107:

                if (TextUtils.isEmpty(growRecordDTO.jumpId)) {
                    return;
                }
                HashMap<String, String> map_1 = new HashMap<>();
                map_1.put("JUMP_ID", growRecordDTO.jumpId);
                // Strips the percent sign from accuracy on the adapter's own record before it is
                // serialised, so "85%" becomes "85" in place.
                growRecordDTO.contentDTO.accuracy = growRecordDTO.contentDTO.accuracy.replace("%", "");
                map_1.put("holder", JsonUtil.objectToJson(growRecordDTO.contentDTO));

                XLRouteHelper.want("parent/magicResult")
                        .param(map_1)
                        .go(this);
                break;
            //挑战小目标
            case 108:
                if (TextUtils.isEmpty(growRecordDTO.jumpId)) {
                    ToastUtil.xToast("超过1年的挑战详情，暂时无法查看");
                    return;
                }
                HashMap<String, String> map_2 = new HashMap<>();
                map_2.put("JUMP_ID", growRecordDTO.jumpId);
                growRecordDTO.contentDTO.accuracy = growRecordDTO.contentDTO.accuracy.replace("%", "");
                // Only the first defender's accuracy is stripped.
                if (!CommonUtil.isEmpty(growRecordDTO.contentDTO.defender)) {
                    GrownContentDTO item = growRecordDTO.contentDTO.defender.get(0);
                    item.accuracy = item.accuracy.replace("%", "");
                }
                map_2.put("subtitle", growRecordDTO.contentDTO.subtitle);
                map_2.put("createTime", String.valueOf(growRecordDTO.createTime));
                map_2.put("logId", growRecordDTO.id);
                map_2.put("childId", growRecordDTO.userId);

                // challengeType depends on whether any defender is present: none gives "0",
                // otherwise "1".
                map_2.put("challengeType", CommonUtil.isEmpty(growRecordDTO.contentDTO.defender) ? TYPE_CHALLENGE_SUBJECT : TYPE_ATTACK_CLASS_MATE);

                XLRouteHelper.want("parent/challengeResult")
                        .param(map_2)
                        .go(this);
                break;
            case 110:
                if (TextUtils.isEmpty(growRecordDTO.jumpId)) {
                    return;
                }
                HashMap<String, String> param_check_test_1 = new HashMap<>();
                param_check_test_1.put("PARAM_TYPE_EXAM_EID", growRecordDTO.jumpId);
                param_check_test_1.put("PARAM_TYPE_EXAM_NAME", growRecordDTO.contentDTO.pageName);
                param_check_test_1.put("PARAM_TYPE_EXAM_STATUS", String.valueOf(5));

                XLRouteHelper.want("homeWork/examReview", param_check_test_1)
                        .go(this);
                break;

            //听说分析 和 跟读
            case 111:
            case 112:
            //语音提问
            case 113:
            //课堂问答
            case 114:
            //课堂今日反馈
            case 115:
            //课前教练
            case 118:
            //课后答疑
            case 119:

                // All these class-behaviour types open the same activity with the full record.
                ClassBehaviorActivity.start(getActivity(), growRecordDTO);
                break;
            //课后作业
            case 116:
                String id2 = StringUtil.split(growRecordDTO.jumpId, ",", 0);
                if (TextUtils.isEmpty(id2)) {
                    return;
                }
                HashMap<String, String> param2 = new HashMap<>(1);
                param2.put("notifyId", id2);
                XLRouteHelper.want("learnRecord/coachResult")
                        .param(param2)
                        .go(this);
                break;
            //课后错题本
            case 117:
                String id3 = StringUtil.split(growRecordDTO.jumpId, ",", 0);
                if (TextUtils.isEmpty(id3)) {
                    return;
                }
                HashMap<String, String> param3 = new HashMap<>(1);
                param3.put("notifyId", id3);
                XLRouteHelper.want("learnRecord/wrongCoachResult")
                        .param(param3)
                        .go(this);
                break;
            //刷脸考勤记录详情
            case 120:
                XLRouteHelper.want("oa/checkOnFaceDetail")
                        .param("PARAM_COMMON_ID", growRecordDTO.jumpId)
                        .go(this);
                break;
            //出门条
            case 121:
                XLRouteHelper.want("oa/outTicketDetail")
                        .param("PARAM_COMMON_ID", growRecordDTO.jumpId)
                        .go(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Load-more in both modes goes through loadData; index mode appends the next page.
        loadData(true);
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        // Stores the sticky helper so that the helper's refresh-complete callback can signal it
        // later.
        this.mStickyRefreshListenerHelper = helper;
        refreshList();
        return false;

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshList();
    }

    /**
     * Clears the calendar selection, resets the data, loads the first page and scrolls to top, in
     * that order.
     */
    private void refreshList() {
        if (mXLCalendarView != null) {
            mXLCalendarView.clearSelectDate();
        }
        refreshData();
        scrollToTop();
    }

    private void refreshData() {
        // The data helper is reset before the request so that the first-page load starts from its
        // reset timeline.
        mDataHelper.refresh();
        loadData(false);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Only the FAB click action is handled; false is returned in every case.
        if (TextUtils.equals(action, "ACTION_ON_FAB_CLICK")) {
            int eventId = FabUtil.getFabMenuId(data);
            if (eventId == MENU_HEALTH) {
                HealthRecordActivity.start(getContext());
            } else {
                startActivity(new Intent(getContext(), GrowUpPublishActivity.class));
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrownUpdateLogEvent(GrownUpdateLogEvent event) {
        // Events that arrive before the views exist are dropped.
        if (!mIsViewInitial) {
            return;
        }
        // The change is made in the data helper's copy, then the whole adapter is redrawn from it.
        mDataHelper.updateGrowRecordById(event.mGrowRecordDTO);
        mGrownListAdapter.clearAndAddAll(mDataHelper.getGrowRecordDTOs());
        checkAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrownRefreshEvent(GrownRefreshEvent event) {
        if (!mIsViewInitial) {
            return;
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrownDeleteEvent(GrownDeleteEvent event) {
        // Guarded like the other bus handlers, because the adapter may not exist yet.
        if (!mIsViewInitial) {
            return;
        }
        // The record is removed from the data helper by id, and the adapter is rebuilt from what
        // remains.
        mDataHelper.removeGrowRecordById(event.id);
        mGrownListAdapter.clearAndAddAll(mDataHelper.getGrowRecordDTOs());
        checkAdapter();
    }

    /**
     * A new child resets the reference month and the calendar dates before reloading the dates,
     * the label and the list.
     */
    private void onChangeChild() {
        mCalendar = Calendar.getInstance();
        mCustomDates.clear();
        loadMonthDate();
        updateUI();
        refreshList();
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        // Registered here and unregistered in unRegisterEventSafe with the same observable.
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent event) {
                // The student id is updated even before the views are ready, so the first load
                // later uses the new child.
                mStudentId = LoginManager.getInstance().getChildrenStudentId();
                if (mIsViewInitial) {
                    onChangeChild();
                }
            }
        });
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();

        // Scrolls the record list as well as whatever the base class scrolls.
        mXLRecyclerView.scrollToTop();
    }

    @Override
    public void onErrorReLoadData() {
        // Error reload always asks for a first page, never for a load-more.
        fetchData(false);
    }


    /* 上传图文和章更改 */

    private List<IUploadViewDelegate> mIUploadViewDelegates = new ArrayList<>();

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        // Creates and attaches one progress view for the task, then returns the full list of
        // current views.
        addUploadView(task);
        return mIUploadViewDelegates;
    }

    private void addUploadView(IUploadTask task) {
        ProgressUploadView progressUploadView = new ProgressUploadView(getActivity());
        // The tag and task id link the view to this delegate and task, and removeView matches
        // views by that task id.
        progressUploadView.setDelegateTag(IndexHomePageGrowFragment.class.getName());
        progressUploadView.setTaskId(task.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result re_result) {
                // A successful publish reloads the first page without scrolling or clearing the
                // calendar selection.
                refreshData();
            }

            @Override
            public void onPublishFailed(String message) {
            }
        });

        mIUploadViewDelegates.add(progressUploadView);
        // Progress views sit in the filter bar, which is hidden in class mode.
        mRlFilter.addView(progressUploadView);
    }

    @Override
    public String removeView(String taskId) {
        // Removes the first view whose task id matches and returns straight away; the same empty
        // string is returned whether or not a match was found.
        for (IUploadViewDelegate delegate : mIUploadViewDelegates) {
            if (TextUtils.equals(taskId, delegate.getTaskId())) {
                mIUploadViewDelegates.remove(delegate);
                mRlFilter.removeView((View) delegate);
                return "";
            }
        }
        return "";
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mIUploadViewDelegates;
    }

    @Override
    public String delegateTag() {
        // Same tag that addUploadView sets on each progress view.
        return IndexHomePageGrowFragment.class.getName();
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

}
