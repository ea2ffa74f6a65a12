/*
 * Shows one student's growth records as a timeline list below a sticky header, with a date filter,
 * a type filter, pull-to-refresh and paging. newInstance stores the student in the arguments,
 * initParams reads them back and starts loading the type options, initViews wires the views and
 * listeners, and bindDatas shows cached records before asking the network. Every request result
 * goes into IndexGroupUpDataHelper, which holds the record list, the paging timeline and the menu
 * options; the adapter, both filter popups and the event handlers all read that shared helper.
 * RxBus subscriptions made in onCreate and removed in onDestroy let other screens update, delete
 * or reload records and switch the child. The fragment also hosts upload progress views above the
 * list and opens a different screen for each record type.
 */
package net.fenrezo.app.growup.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.XLDoubleClickListener;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChildIconChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.activity.ClassBehaviorActivity;
import net.fenrezo.app.growup.activity.GrowUpPublishActivity;
import net.fenrezo.app.growup.activity.GrownDetailActivity;
import net.fenrezo.app.growup.activity.HealthDetailActivity;
import net.fenrezo.app.growup.activity.HealthRecordActivity;
import net.fenrezo.app.growup.adapter.GrownListAdapter;
import net.fenrezo.app.growup.events.GrownDeleteEvent;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.events.GrownUpdateLogEvent;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrowRecordListDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.model.MonthDateDTO;
import net.fenrezo.app.growup.model.Re_GrowTypes;
import net.fenrezo.app.growup.util.GrowUpHelper;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.util.IndexGroupUpDataHelper;
import net.fenrezo.app.growup.view.calendar.CalendarCard;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.growup.view.calendar.XLCalendarView;
import net.fenrezo.app.growup.view.post.GrownMonthReportView;

import rx.functions.Action1;
import rx.Observable;

/**
 * The fragment is its own load-more, sticky-refresh, retry, item-click and upload delegate, so all
 * of those callbacks arrive in the methods below.
 */
public class IndexGroupUpFragment extends BaseMainFragment implements OnLoadmoreListener, IUploadDelegate, LoadingIndicatorView.IListener, EfficientAdapter.OnItemClickListener<GrowRecordDTO>, StickyRefreshViewHelper.OnStickyLayoutRefreshListener {
    /**
     * Menu positions that doAction receives with the FAB action. Only MENU_HEALTH is compared; any
     * other position opens the publish screen.
     */
    public static final int MENU_HEALTH = 1;
    public static final int MENU_GROW_UP = 2;
    /**
     * Type filter ids sent as mType. TYPE_ATTACK_CLASS_MATE is the starting filter and the one
     * checkAdapter treats as the default view. Both values are also sent as challengeType when a
     * challenge record is opened.
     */
    public static final String TYPE_CHALLENGE_SUBJECT = "0";    //挑战班科
    public static final String TYPE_ATTACK_CLASS_MATE = "1";    //约战同伴
    /**
     * Argument keys written by newInstance and read in initParams.
     */
    private static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    private static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    private static final String PARAM_STUDENT_ICON = "PARAM_STUDENT_ICON";
    private static final String PARAM_HAVE_ACTIONBAR = "PARAM_HAVE_ACTIONBAR";
    /**
     * Parameter keys for the exam review route, used as map keys in onItemClick.
     */
    private static final String PARAM_EXAM_BEAN = "PARAM_EXAM_BEAN";
    private static final String PARAM_EXAM_TITLE = "PARAM_EXAM_TITLE";
    /**
     * Progress views for uploads that are still running, in the order they were added. addView and
     * delegateModels both return this same list object, so callers see later additions and
     * removals.
     */
    List<IUploadViewDelegate> mIUploadViewDelegates = new ArrayList<>();
    private ImageView mImageView;
    private TextView mTextViewName;
    private TextView mTextViewDate;
    private TextView mTextViewType;
    private View mFilterBackGroundView;
    /**
     * The sticky filter bar. Upload progress views are added to it and removed from it.
     */
    private ViewGroup mFilterView;
    /**
     * Set only when the date popup loads its content, so code outside the popup checks it for null
     * before use.
     */
    private XLCalendarView mXLCalendarView;
    private TranslationRefreshHeader mTranslationRefreshHeader;

    private LoadingIndicatorView mLoadingIndicatorView;

    private GrownListAdapter mGrownListAdapter;
    private StickyNavLayout mStickyNavLayout;
    private XLRecyclerView mXRecyclerView;
    /**
     * Used to find the first and last visible positions, both for the month label and for moving
     * the report images.
     */
    LinearLayoutManager mLinearLayoutManager;

    /**
     * Page index given to the calendar when the popup opens and read back from it after a date is
     * picked, so the popup reopens on the month last chosen.
     */
    private int mCurrentIndex = 498;
    /**
     * Reference month for the range that loadMonthDate requests and for the current-month check in
     * changeMonth. onChangeChild resets it to now.
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Dates that have records. loadMonthDate merges new dates in without duplicates, and the
     * calendar marks these dates.
     */
    private ArrayList<CustomDate> mCustomDates = new ArrayList<>();

    /**
     * Header text of the date popup, built with the %d年%d月 pattern from a year and a 1-based
     * month.
     */
    private String mDateString;
    private String mStudentId;
    private String mStudentIcon;
    private String mStudentName;
    /**
     * Type filter id sent with every list request. The type menu replaces it with the chosen menu
     * id.
     */
    private String mType;

    /**
     * The five bus streams are kept so that onDestroy can unregister each one under the event
     * class it was registered with.
     */
    private Observable<GrownRefreshEvent> mGrownRefreshObservable;
    private Observable<GrownUpdateLogEvent> mGrowRecordDTOObservable;
    private Observable<GrownDeleteEvent> mDeleteEventObservable;
    private Observable<ChangeChildEvent> mChangeChildObservable;
    private Observable<ChildIconChangeEvent> mChangeChildIconObservable;

    /**
     * When true, initStatusBar adds 50dp to the sticky height.
     */
    private boolean mHaveActionBar;
    /**
     * Previous header scroll offset. onHeadScroll receives absolute offsets and uses this value to
     * turn each one into a delta.
     */
    private int mLastScrollY;

    /**
     * Holds the record list, the paging timeline and the type options. It is created in
     * initParams, so event handlers guard on mIsViewInitial before they use it.
     */
    private IndexGroupUpDataHelper mDataHelper;

    //双击筛选栏回到顶部
    private XLDoubleClickListener mFilterBarDoubleClickListener = new XLDoubleClickListener(XLDoubleClickListener.TIME_SHORT) {
        @Override
        protected void onDoubleClick() {
            scrollToTop();
        }

        // Single taps are ignored; only a double tap does anything.
        @Override
        protected void onSingleClick() {
        }
    };

    /**
     * Packs the student id, name, icon and action bar flag into arguments so they survive
     * recreation of the fragment. initParams reads them back.
     */
    public static IndexGroupUpFragment newInstance(String studentId, String studentName, String studentIcon, boolean haveActionBar) {
        Bundle bundle = new Bundle();
        IndexGroupUpFragment fragment = new IndexGroupUpFragment();
        bundle.putBoolean(PARAM_HAVE_ACTIONBAR, haveActionBar);
        bundle.putString(PARAM_STUDENT_ID, studentId);
        bundle.putString(PARAM_STUDENT_NAME, studentName);
        bundle.putString(PARAM_STUDENT_ICON, studentIcon);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here rather than during view setup keeps the fragment listening while its
        // view does not exist. Handlers that touch the list check mIsViewInitial first.
        registerObservable();
    }

    private void registerObservable() {
        // An edited record replaces its entry in the helper by id. The adapter then redraws and
        // the empty state is checked again.
        mGrowRecordDTOObservable = RxBusManager.getInstance().register(GrownUpdateLogEvent.class);
        mGrowRecordDTOObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<GrownUpdateLogEvent>() {
            @Override
            public void call(GrownUpdateLogEvent growUpdateLogEvent) {
                if (mIsViewInitial) {
                    mDataHelper.updateGrowRecordById(growUpdateLogEvent.mGrowRecordDTO);
                    updateAdapter();
                    checkAdapter();
                }
            }
        });
        // A reload request from another screen does a full refresh, but only when the view exists.
        mGrownRefreshObservable = RxBusManager.getInstance().register(GrownRefreshEvent.class);
        mGrownRefreshObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<GrownRefreshEvent>() {
            @Override
            public void call(GrownRefreshEvent growRefreshEvent) {
                if (mIsViewInitial) {
                    onRefresh();
                }
            }
        });
        // A deleted record is removed from the helper by id without a network call. The list
        // redraws and may switch to the empty state.
        mDeleteEventObservable = RxBusManager.getInstance().register(GrownDeleteEvent.class);
        mDeleteEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<GrownDeleteEvent>() {
            @Override
            public void call(GrownDeleteEvent event) {
                if (mIsViewInitial) {
                    mDataHelper.removeGrowRecordById(event.id);
                    updateAdapter();
                    checkAdapter();
                }
            }
        });
        // The new child's name, id and icon are read from LoginManager even before the view
        // exists, so a later view setup uses the new child. The screen is reset only when the view
        // already exists.
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent event) {
                mStudentName = LoginManager.getInstance().getChildrenStudentName();
                mStudentId = LoginManager.getInstance().getChildrenStudentId();
                mStudentIcon = LoginManager.getInstance().getChildrenStudentIcon();


                if (mIsViewInitial) {
                    onChangeChild();
                }
            }
        });
        // Only the avatar is rebound and the list stays as it is. The null check covers an icon
        // event that arrives before initViews has bound the image.
        mChangeChildIconObservable = RxBusManager.getInstance().register(ChildIconChangeEvent.class);
        mChangeChildIconObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<ChildIconChangeEvent>() {
            @Override
            public void call(ChildIconChangeEvent o) {
                mStudentIcon = LoginManager.getInstance().getChildrenStudentIcon();
                if (mImageView != null) {
                    ImageManager.bindImage(getActivity(), mImageView, mStudentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                }
            }
        });
    }

    /**
     * Resets the reference month to now, drops the previous child's marked dates and reloads them,
     * redraws the header and list, then refreshes the records. Clearing mCustomDates first keeps
     * the old child's dates out of the calendar.
     */
    private void onChangeChild() {
        mCalendar = Calendar.getInstance();
        mCustomDates.clear();
        loadMonthDate();
        updateUI();
        updateAdapter();
        onRefresh();
    }

    /**
     * Each null check skips a stream that was never registered.
     */
    private void unRegisterObservable() {
        if (mGrowRecordDTOObservable != null) {
            RxBusManager.getInstance().unregister(GrownUpdateLogEvent.class, mGrowRecordDTOObservable);
        }
        if (mGrownRefreshObservable != null) {
            RxBusManager.getInstance().unregister(GrownRefreshEvent.class, mGrownRefreshObservable);
        }
        if (mDeleteEventObservable != null) {
            RxBusManager.getInstance().unregister(GrownDeleteEvent.class, mDeleteEventObservable);
        }
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
        if (mChangeChildIconObservable != null) {
            RxBusManager.getInstance().unregister(ChildIconChangeEvent.class, mChangeChildIconObservable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_grow_up;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Starts the popup header at the current month. Calendar.MONTH counts from zero, hence the
        // + 1.
        mDateString = String.format("%d年%d月",
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1);
        // The list starts on the default filter. checkAdapter relies on this value to decide how
        // an empty list is shown.
        mType = TYPE_ATTACK_CLASS_MATE;
        mDataHelper = new IndexGroupUpDataHelper();
        if (getArguments() != null) {
            mStudentId = getArguments().getString(PARAM_STUDENT_ID);
            mStudentIcon = getArguments().getString(PARAM_STUDENT_ICON);
            mStudentName = getArguments().getString(PARAM_STUDENT_NAME);
            mHaveActionBar = getArguments().getBoolean(PARAM_HAVE_ACTIONBAR);
        }
        // The cache read and the network request both run asynchronously. Whichever answers with a
        // non-empty list sets the menu options, and a later answer overwrites an earlier one.
        getTypesByCache();
        getGrowingTypes();
    }

    @Override
    protected void initViews() {
        mFilterView = bindView(R.id.grow_up_sticky_indicator);
        mFilterBackGroundView = bindViewWithClick(R.id.view_grow_stickyBackground);
        mTranslationRefreshHeader = bindView(R.id.fl_growUp_refreshHead);

        mStickyNavLayout = bindView(R.id.sticky_growList_root);
        mStickyNavLayout.bindKeyViewId(R.id.grow_up_sticky_top_view,
                R.id.grow_up_sticky_indicator, R.id.grow_up_sticky_scroll_view,
                R.id.fl_growUp_refreshHead);

        mImageView = bindViewWithClick(R.id.iv_growList_head);
        mTextViewName = bindViewWithClick(R.id.tv_grownList_name);

        mTextViewDate = bindViewWithClick(R.id.tv_grownSelect_date);
        mTextViewType = bindViewWithClick(R.id.tv_grownSelect_type);

        mLoadingIndicatorView = bindView(R.id.load_grownList);

        mXRecyclerView = bindView(R.id.grow_up_sticky_scroll_view);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);


        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mTextViewType, mTextViewDate);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);
        mXRecyclerView.clearRecyclerAnimation();

        mXRecyclerView.setOnLoadmoreListener(this);
        mStickyNavLayout.setOnStickyLayoutRefresh(this);
        // Lets the loading indicator switch between itself and the list; its retry calls
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onHeadScroll(StickyNavLayout pLayout, int pScrollY) {
                // Turns the absolute header offset into a delta. The delta is scaled by 0.15 so
                // the month report images move slower than the content: a 40px scroll moves them
                // 6px.
                int dy = pScrollY - mLastScrollY;
                mLastScrollY = pScrollY;
                float speed = dy * 0.15f;
                translateImage(speed);
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout pLayout, int pScrollY) {
            }

            @Override
            public void onTotalScrollDy(StickyNavLayout pLayout, int pScrollY) {

            }
        });

        //列表滚动时移动月报图片，并显示首条记录的月份
        mXRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The same 0.15 factor applies while the list scrolls, so report images drift the
                // same way whether the header or the list moves.
                float speed = dy * 0.15f;
                translateImage(speed);

                // The first visible position is reduced by one to index the adapter data. Results
                // below zero or at or past the adapter size return early and leave the date label
                // as it is.
                int firstVisiblePosition = mLinearLayoutManager.findFirstVisibleItemPosition() - 1;
                if (firstVisiblePosition >= mGrownListAdapter.size() || firstVisiblePosition < 0) {
                    return;
                }
                GrowRecordDTO grownDTO = mGrownListAdapter.get(firstVisiblePosition);

                // Shows only the month of the top visible record's creation time. getMonth counts
                // from zero, so a value of 4 is shown as 5月.
                mTextViewDate.setText(String.format("%d月", new Date(grownDTO.createTime).getMonth() + 1));
            }
        });
        initStatusBar();
        loadMonthDate();
    }

    /**
     * Moves only the visible rows that are GrownMonthReportView. A position whose view is null
     * fails the instanceof test and is skipped.
     */
    private void translateImage(float pSpeed) {
        int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            View child = mLinearLayoutManager.findViewByPosition(i);
            if (child instanceof GrownMonthReportView) {
                GrownMonthReportView reportView = (GrownMonthReportView) child;
                reportView.moveVertical(pSpeed);
            }
        }
    }

    /**
     * Cached records appear first if the cache has any. onRefresh then resets the helper and
     * requests the first page from the network.
     */
    @Override
    public void bindDatas() {
        getGrowRecordDataByCache();
        onRefresh();
    }

    /**
     * Requests one page of records for the student and the current type filter. On success the
     * sticky refresh animation ends and loadDataSuccess merges the page. On failure a fresh load
     * puts the indicator in its error state, while a load-more only ends the footer spinner.
     */
    public void loadGrowRecordData(final boolean pIsLoadMore) {
        // The role id is sent only on a fresh load; load-more requests send null.
        String growingId = !pIsLoadMore ? LoginManager.getInstance().getIdByRole() : null;
        // A start time is sent only when the helper's timeline is above zero. A timeline of zero
        // or below, such as the -1 that checkAdapter tests for, asks for the newest records.
        String startTime = mDataHelper.getTimeLine() > 0 ? String.valueOf(mDataHelper.getTimeLine()) : null;
        GrownUpApi.ready
                .getUserGrowingList(growingId,
                        mStudentId,
                        startTime,
                        mType)
                .requestV2(this, new ReqCallBackV2<GrowRecordListDTO>() {
                    @Override
                    public void onReqSuccess(GrowRecordListDTO result) {
                        mStickyNavLayout.refreshComplete();
                        loadDataSuccess(result, pIsLoadMore);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mStickyNavLayout.refreshComplete();
                        showOpenApiErrorToast(errorCode);
                        if (!pIsLoadMore) {
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        } else {
                            mXRecyclerView.loadMoreComplete();
                        }
                    }
                });
    }


    /**
     * The page must already be in the adapter's data, because the new rows are counted back from
     * getItemCount(). For example, 25 items after a page of 10 announces rows 15 to 24. An empty
     * or null page notifies nothing.
     */
    private void notifyItemInserted(List<GrowRecordDTO> pGrowRecordDTOList) {
        if (CommonUtil.isEmpty(pGrowRecordDTOList)) {
            return;
        }
        int insertCount = pGrowRecordDTOList.size();
        mGrownListAdapter.notifyItemRangeInserted(mGrownListAdapter.getItemCount() - insertCount, insertCount);
    }

    /**
     * A load-more appends the page and announces only the new rows. A refresh replaces the
     * helper's list and, the first time, creates the adapter. In both cases the header is redrawn
     * and the empty state is checked afterwards.
     */
    private void loadDataSuccess(GrowRecordListDTO pResult, boolean pIsLoadMore) {
        if (pIsLoadMore) {
            loadMoreComplete(pResult);
            notifyItemInserted(pResult.logs);
        } else {
            onRefreshComplete(pResult);
            updateAdapter();
        }
        updateUI();
        checkAdapter();
    }

    /**
     * Reads the last cached list stored under the current role id. It is applied like a refresh
     * only if it has records and the fragment still has a context, so an empty cache never shows
     * the empty state.
     */
    public void getGrowRecordDataByCache() {
        String key = "grow/getUserGrowingList" + LoginManager.getInstance().getIdByRole();
        XLDataManager.<GrowRecordListDTO>getObjectByJsonAsync(this, XLDataType.Cache,
                key, new IXLDataRequest.DataCallBack<GrowRecordListDTO>() {
                    @Override
                    public void onGetData(@Nullable GrowRecordListDTO growRecordListDTO) {
                        if (growRecordListDTO != null
                                && !CommonUtil.isEmpty(growRecordListDTO.logs)
                                && getContext() != null) {
                            loadDataSuccess(growRecordListDTO, false);
                        }
                    }
                });
    }

    /**
     * Load-more is switched back on because an earlier empty page may have turned it off through
     * noMoreLoading.
     */
    private void onRefreshComplete(GrowRecordListDTO pResult) {
        mDataHelper.refreshComplete(pResult.logs);
        mXRecyclerView.switchLoadMore(true);
    }

    /**
     * An empty page marks the end so the footer stops asking for more. The empty list is still
     * passed to the helper.
     */
    private void loadMoreComplete(GrowRecordListDTO pResult) {
        mXRecyclerView.loadMoreComplete();
        if (CommonUtil.isEmpty(pResult.logs)) {
            mXRecyclerView.noMoreLoading();
        }
        mDataHelper.loadMoreGrowComplete(pResult.logs);
    }

    /**
     * GrowUpHelper.isDay() is checked on each call, so the day or night cover and bar color change
     * only when this method runs again.
     */
    private void updateUI() {
        mTextViewDate.setText(mDataHelper.getMonthText());
        ImageManager.bindImage(mImageView, mStudentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTextViewName.setText(mStudentName);
        mTranslationRefreshHeader.setImageDrawable(getResources()
                .getDrawable(GrowUpHelper.isDay() ? R.mipmap.bg_grow_cover_day : R.mipmap.bg_grow_cover_night));
        mFilterBackGroundView.setBackgroundColor(getResources()
                .getColor(GrowUpHelper.isDay() ? R.color.color_38a1e5 : R.color.color_3b397b));
    }

    /**
     * The adapter is created once over the helper's record list; later calls only notify it.
     * Changes therefore appear only if they are made to the list object the adapter was given.
     * Automatic change notices are turned off, so every caller notifies the adapter itself.
     */
    private void updateAdapter() {

        if (mGrownListAdapter == null) {
            mGrownListAdapter = new GrownListAdapter(getActivity(), mDataHelper.getGrowRecordDTOs());
            mXRecyclerView.setAdapter(mGrownListAdapter);
            mGrownListAdapter.setOnItemClickListener(this);
            mGrownListAdapter.setNotifyOnChange(false);
        } else {
            mGrownListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no records, the default type filter on a first load (timeline -1) keeps the list
     * visible and calls the adapter's empty(), so the header stays on screen. Any other filter, or
     * a load from a picked date, shows the full empty state instead.
     */
    private void checkAdapter() {
        if (!mDataHelper.isHaveGrowRecord()) {
            if (TextUtils.equals(mType, TYPE_ATTACK_CLASS_MATE)
                    && mDataHelper.getTimeLine() == -1) {
                //成长册为空 且 为初始化时请求  提示标题下空
                mLoadingIndicatorView.success();
                mGrownListAdapter.empty();
                return;
            }
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
    }

    /**
     * Handles only ACTION_ON_FAB_CLICK, with data cast to an int menu position. The method returns
     * false in every case.
     */
    @Override
    public boolean doAction(String action, Object data) {
        if (TextUtils.equals(action, "ACTION_ON_FAB_CLICK")) {
            int position = (int) data;
            if (position == IndexGroupUpFragment.MENU_HEALTH) {
                HealthRecordActivity.start(getContext());
            } else {
                startActivity(new Intent(getContext(), GrowUpPublishActivity.class));
            }
        }
        return false;
    }

    /**
     * Taps on the avatar or the name open the child info route. A tap on the filter background
     * goes to the double-click listener.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_grownSelect_date) {
            showDateSelect(view);
        } else if (view.getId() == R.id.tv_grownSelect_type) {
            showTypeSelect(view);
        } else if (view.getId() == R.id.iv_growList_head
                || view.getId() == R.id.tv_grownList_name) {
            XLRouteHelper.want("learnRecord/childInfo").by(this).go();
        } else if (view.getId() == R.id.view_grow_stickyBackground) {
            if (mFilterBarDoubleClickListener != null)
                mFilterBarDoubleClickListener.triggerClick();
        }
    }

    /**
     * Each opening inflates a new calendar popup and stores its calendar in mXLCalendarView. It
     * restores the saved page index and the marked dates, and colors the bar to match day or
     * night.
     */
    private void showDateSelect(View v) {
        new XLPopup.Builder(getActivity(), v)
                .setLayout(R.layout.pop_calendar)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        mXLCalendarView = contentView.findViewById(R.id.calendar_select);
                        ImageView ivLeft = contentView.findViewById(R.id.iv_grownLeft);
                        ImageView ivRight = contentView.findViewById(R.id.iv_grownRight);
                        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, ivLeft, ivRight);
                        contentView.findViewById(R.id.ll_dateContainer)
                                .setBackgroundColor(getResources()
                                        .getColor(GrowUpHelper.isDay() ? R.color.color_38a1e5 : R.color.color_3b397b));
                        mXLCalendarView.setCurrentIndex(mCurrentIndex);
                        mXLCalendarView.setWorkDates(mCustomDates);
                        final TextView textView = (TextView) contentView.findViewById(R.id.tv_popDate);
                        textView.setText(mDateString);
                        // A tap on the popup's root view closes it.
                        contentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        mXLCalendarView.setOnCellClickListener(new CalendarCard.OnCellClickListener() {
                            @Override
                            public void clickDate(CustomDate date) {
                                // date.month is used directly as the label month, while
                                // changeMonth compares getMonth() with a 1-based month, so
                                // CustomDate months are treated as 1-based here.
                                mDateString = String.format("%d年%d月", date.getYear(), date.month);
                                textView.setText(mDateString);
                                // Saving the page index lets the next popup open on this month.
                                mCurrentIndex = mXLCalendarView.getCurrentIndex();
                                popupWindow.dismiss();
                                // The end of the picked day becomes the timeline, so the fresh
                                // load sends it as startTime; onRefresh later clears the calendar
                                // selection.
                                mDataHelper.setTimeLine(date.getTheEndTimeInMilliseconds());
                                loadGrowRecordData(false);
                            }

                            @Override
                            public void changeDate(CustomDate date) {
                            }

                            @Override
                            public void changeMonth(CustomDate date, boolean pIsLoadMore) {
                                // Paging the calendar only changes the header text. mDateString
                                // stays as it is until a date is picked.
                                textView.setText(String.format("%d年%d月", date.getYear(), date.month));

                                //判断当前日历是否为当月
                                if (!pIsLoadMore) {
                                    // Only the month number is compared, not the year. When a
                                    // non-load-more change lands on the reference month, the
                                    // marked dates are requested again.
                                    int currentMonth = mCalendar.get(Calendar.MONTH) + 1;
                                    if (currentMonth == date.getMonth()) {
                                        loadMonthDate();
                                    }
                                }
                            }
                        });
                        ivLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mXLCalendarView.slideToLeft();
                            }
                        });
                        ivRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mXLCalendarView.slideToRight();
                            }
                        });
                    }
                })
                .build()
                .showFullScreen();
    }

    private void showTypeSelect(View v) {
        new XLMenuPopup.Builder(getContext(), v)
                .setOptionList(mDataHelper.getOptionList())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String menuId, String menuName) {
                        mTextViewType.setText(menuName);
                        mType = menuId;
                        onRefresh();
                    }
                })
                .build()
                .show();

    }

    /**
     * Requests the record dates for a range that starts two months before mCalendar, with 3 passed
     * along with it; a July reference month starts at May. A failure is ignored and the known
     * dates stay as they are.
     */
    private void loadMonthDate() {
        GrownUpApi.ready
                .getMonthData(mStudentId, DateTimeUtil.getAfterMonth(-2, mCalendar), 3)
                .requestV2(this, new ReqCallBackV2<MonthDateDTO>() {
                    @Override
                    public void onReqSuccess(MonthDateDTO result) {
                        if (!CommonUtil.isEmpty(result.data)) {
                            // Each returned string is parsed and added only if it is not already
                            // present, so repeated loads do not duplicate the marks.
                            for (String date : result.data) {
                                CustomDate customDate = CustomDate.parseFromString(date);
                                if (!mCustomDates.contains(customDate)) {
                                    mCustomDates.add(customDate);
                                }
                            }

                            // The calendar exists only while a popup has been built; otherwise the
                            // next popup reads mCustomDates when it opens.
                            if (mXLCalendarView != null) {
                                mXLCalendarView.setWorkDates(mCustomDates);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    @Override
    public void scrollToTop() {
        // The sticky header is reset as well as the list, so the filter bar returns to its place
        // below the header.
        mStickyNavLayout.scrollTo(0, 0);
        mXRecyclerView.scrollToTop();
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    private void loadData() {
        loadGrowRecordData(false);
        loadMonthDate();
    }

    /**
     * Sticky height is 50dp when there is an action bar, plus the status bar height from KitKat
     * on. With neither it is zero.
     */
    private void initStatusBar() {
        int stickyHeight = 0;
        if (mHaveActionBar) {
            stickyHeight += DisplayUtil.dip2px(50);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stickyHeight += StatusBarUtil.getStatusBarHeight();
        }
        mStickyNavLayout.setStickyHeight(stickyHeight);
        mStickyNavLayout.setStickyBottom(DisplayUtil.dip2px(50));
    }

    /**
     * Clears any calendar selection, resets the helper, requests the first page and then scrolls
     * to the top. Pull-to-refresh, type changes, the refresh event and a child change all call it.
     */
    @Override
    public void onRefresh() {
        if (mXLCalendarView != null) {
            mXLCalendarView.clearSelectDate();
        }
        refreshData();
        scrollToTop();
    }

    /**
     * Opens a screen chosen by the record's type code; codes without a case do nothing. Branches
     * 116 and 117 reuse the notifyId and param variables declared in case 104.
     */
    @Override
    public void onItemClick(EfficientAdapter<GrowRecordDTO> adapter, View view, GrowRecordDTO data, int position) {

        if (data == null) return;

        switch (data.type) {
            case 101:
                GrownDetailActivity.show(getActivity(), data);
                break;
            case 102:
                HealthDetailActivity.show(getActivity(), data);
                break;
            case 103:
                // reportDate is parsed as yyyy-MM-dd, and its time in milliseconds goes into the
                // report URL. Sharing is limited according to the user limit check for a fixed
                // key.
                Date date = DateTimeUtil.stringToDate(data.contentDTO.reportDate, "yyyy-MM-dd");
                CommonWebViewActivity.from(this)
                        .url(ConfigManager.generateLearnReport(data.contentDTO.reportType, date.getTime()))
                        .isLimitShare(UserLimitManager.getInstance().isUserLimit("440020"))
                        .enablePullRefresh(false)
                        .hideTitle(true)
                        .go();
                break;
            case 104:
                // Only the first comma-separated part of jumpId is the notify id. An empty part
                // skips navigation.
                String notifyId = StringUtil.split(data.jumpId, ",", 0);
                if (TextUtils.isEmpty(notifyId)) {
                    break;
                }
                HashMap<String, String> param = new HashMap<>(3);
                param.put("notifyId", notifyId);
                // workType 11 goes to its own route with only notifyId. Other work types also pass
                // workType and subject to the route looked up by key.
                if (data.contentDTO.workType == 11) {
                    XLRouteHelper
                            .want("homeWork/smartWorkStudentActivity", param)
                            .by(this)
                            .go();
                    break;
                }
                param.put("workType", data.contentDTO.workType + "");
                param.put("subjectName", data.contentDTO.subject);
                XLRouteHelper
                        .want(XLRouteConfig.getPath("1201"), param)
                        .by(this)
                        .go();
                break;
            case 107:
                if (!TextUtils.isEmpty(data.jumpId)) {
                    HashMap<String, String> jsonParams = new HashMap<>();
                    jsonParams.put("JUMP_ID", data.jumpId);
                    // The percent sign is removed from accuracy before contentDTO is serialized.
                    // This changes the record held in the list, so later clicks find it already
                    // removed.
                    data.contentDTO.accuracy = data.contentDTO.accuracy.replace("%", "");

                    jsonParams.put("holder", JsonUtil.objectToJson(data.contentDTO));
                    XLRouteHelper
                            .want("parent/magicResult", jsonParams)
                            .by(this)
                            .go();
                }
                break;
            case 108:
                // With no jumpId a toast says that challenge details older than one year can't be
                // viewed, and nothing opens.
                if (TextUtils.isEmpty(data.jumpId)) {
                    ToastUtil.xToast("超过1年的挑战详情，暂时无法查看");
                    break;
                }
                HashMap<String, String> jsonParams = new HashMap<>();
                jsonParams.put("JUMP_ID", data.jumpId);
                data.contentDTO.accuracy = data.contentDTO.accuracy.replace("%", "");
                // The first defender's accuracy is stripped too. Having defenders marks the result
                // as a classmate challenge; having none marks it as a subject challenge.
                if (!CommonUtil.isEmpty(data.contentDTO.defender)) {
                    GrownContentDTO grownContentDTO = data.contentDTO.defender.get(0);
                    grownContentDTO.accuracy = grownContentDTO.accuracy.replace("%", "");
                }
                jsonParams.put("subtitle", data.contentDTO.subtitle);
                jsonParams.put("createTime", String.valueOf(data.createTime));
                jsonParams.put("logId", data.id);
                jsonParams.put("childId", data.userId);
                jsonParams.put("challengeType",
                        CommonUtil.isEmpty(data.contentDTO.defender) ? TYPE_CHALLENGE_SUBJECT : TYPE_ATTACK_CLASS_MATE
                );

                XLRouteHelper
                        .want("parent/challengeResult", jsonParams)
                        .by(this)
                        .go();

                break;
            case 110:

                // The exam review opens only when jumpId is present, with the page name as its
                // title.
                if (!TextUtils.isEmpty(data.jumpId)) {
                    HashMap<String, String> paramsBean = new HashMap<>();
                    paramsBean.put(PARAM_EXAM_BEAN, data.jumpId);
                    paramsBean.put(PARAM_EXAM_TITLE, data.contentDTO.pageName);
                    XLRouteHelper
                            .want("homeWork/examReview", paramsBean)
                            .by(this)
                            .go();
                }
                break;
            // These type codes share one activity, which receives the whole record.
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 118:
            case 119:
                ClassBehaviorActivity.start(getActivity(), data);
                break;
            case 116:
                // Same notify id rule as case 104; an empty part skips navigation.
                notifyId = StringUtil.split(data.jumpId, ",", 0);
                if (TextUtils.isEmpty(notifyId)) break;
                param = new HashMap<>(1);
                param.put("notifyId", notifyId);
                XLRouteHelper.want("learnRecord/coachResult", param)
                        .by(this)
                        .go();
                break;
            case 117:
                notifyId = StringUtil.split(data.jumpId, ",", 0);
                if (TextUtils.isEmpty(notifyId)) break;
                param = new HashMap<>(1);
                param.put("notifyId", notifyId);
                XLRouteHelper.want("learnRecord/wrongCoachResult", param)
                        .by(this)
                        .go();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean isDelegate() {
        // Always true, so this fragment is treated as the upload delegate.
        return true;
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask pIUploadTask) {
        addUploadView(pIUploadTask);
        return mIUploadViewDelegates;
    }

    /**
     * Each view is tagged with this class name and the task id, which removeView matches later. A
     * successful publish reloads the first page; a failed one leaves the list as it is.
     */
    private void addUploadView(IUploadTask pIUploadTask) {
        ProgressUploadView progressUploadView = new ProgressUploadView(getActivity());
        progressUploadView.setDelegateTag(IndexGroupUpFragment.class.getName());
        progressUploadView.setTaskId(pIUploadTask.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                refreshData();
            }

            @Override
            public void onPublishFailed(String errorMessage) {
            }
        });
        mIUploadViewDelegates.add(progressUploadView);
        mFilterView.addView(progressUploadView);
    }

    /**
     * Resets the helper and fetches the first page. Unlike onRefresh, it keeps the scroll position
     * and the calendar selection.
     */
    private void refreshData() {
        mDataHelper.refresh();
        loadGrowRecordData(false);
    }

    /**
     * Removes the first delegate whose task id matches, from both the list and the filter bar. It
     * returns right away, so the loop does not continue over the changed list. An empty string is
     * returned whether or not a match is found.
     */
    @Override
    public String removeView(String pTaskId) {
        for (IUploadViewDelegate delegate : mIUploadViewDelegates) {
            String id = delegate.getTaskId();
            if (TextUtils.equals(pTaskId, id)) {
                mIUploadViewDelegates.remove(delegate);
                mFilterView.removeView((View) delegate);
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
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadGrowRecordData(true);
    }

    @Override
    public String delegateTag() {
        return IndexGroupUpFragment.class.getName();
    }

    /**
     * 获取成长册标签
     */
    private void getGrowingTypes() {
        // A failed request is ignored and leaves whatever options the cache supplied.
        GrownUpApi.ready.getGrowingTypes("")
                .requestV2(this, new ReqCallBackV2<Re_GrowTypes>() {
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
     * Cached options let the type menu have entries before the network answers.
     */
    private void getTypesByCache() {
        String key = "grow/getGrowingTypes";
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, key,
                new IXLDataRequest.DataCallBack<Re_GrowTypes>() {
                    @Override
                    public void onGetData(@Nullable Re_GrowTypes obj) {
                        setTypes(obj);
                    }
                });
    }

    /**
     * A null or empty result is ignored, so a blank reply cannot wipe the options already set.
     */
    private void setTypes(@Nullable Re_GrowTypes result) {
        if (result == null || CommonUtil.isEmpty(result.list)) return;
        mDataHelper.setOptionList(result.list);
    }

}
