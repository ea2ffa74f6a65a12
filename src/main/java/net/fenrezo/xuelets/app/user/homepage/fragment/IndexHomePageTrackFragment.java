/*
 * Shows one of two paged lists in a single fragment: the logged-in user's to-do items, or a trace
 * timeline for the user or for a visited user, which a type filter in a list header narrows. Loads
 * page through XLRecyclerViewHelper. A full refresh sends a null time, and each further page sends
 * the actionTime of the last loaded item. Results are cached under a key built from the mode and
 * user ids. Pull-to-refresh from the sticky parent, error reload, load-more, child-change events
 * and OK results from routed screens all end up in loadDatas. Item clicks are dispatched on the
 * trace type string to the matching screen, according to the logged-in role and app type.
 */
package net.fenrezo.xuelets.app.user.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.constant.ExamConstants;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.android.media.webview.util.JiaoAnWebViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.apply.activity.ApplyClassActivity;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.adapter.HomePageTraceAdapter;
import net.fenrezo.xuelets.app.user.homepage.model.GetBirthdayRewardSuccessEvent;
import net.fenrezo.xuelets.app.user.homepage.model.RE_Trace;
import net.fenrezo.xuelets.app.user.homepage.model.RE_TraceSet;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.app.user.homepage.model.TraceParamDTO;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.util.IndexHeadManager;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

/**
 * 首页-轨迹/待办列表
 */
public class IndexHomePageTrackFragment extends XLBaseEventBusFragment implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        ILoadingIndicatorImp.IListener,
        StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Request code for ApplyClassActivity. It is distinct from RC_APPLY below, and
     * onActivityResult refreshes the list for both when the result is RESULT_OK.
     */
    private static final int APPLY_REQUEST_CODE = 124;
    /**
     * Argument keys written by the two factory methods and read back in initParams.
     */
    private static final String PARAM_IS_TODO = "PARAM_IS_TODO";
    //是否是查看别人的主页
    public static final String PARAM_IS_VISIT_USER = "PARAM_IS_VISIT_USER";
    private static final String PARAM_VISIT_USERID = "PARAM_VISIT_USERID";
    private static final String PARAM_DUTY_ID = "PARAM_DUTY_ID";
    /**
     * The empty key stands for "all types". It is the starting value of mCurTypeCode and is sent
     * unchanged as the type code in queryTrace.
     */
    private static final String TRACE_TYPE_ALL_CODE = "";
    private static final String TRACE_TYPE_ALL = "全部";

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private HomePageTraceAdapter mTraceAdapter;

    private Observable<ChangeChildEvent> mChangeChildObservable;

    private IndexHeadManager mIndexHeadManager;

    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;

    /**
     * True selects to-do mode, which changes the request, the cache key, the empty view, the
     * header and what a refresh triggers.
     */
    private boolean mIsWaitTodo;
    private String mVisitUserId;
    /**
     * When true, onTraceItemClick returns at once, so rows of a visited user's page never
     * navigate.
     */
    private boolean mIsVisitUser = false;
    /**
     * Duty id used to pick the adapter identity and the empty-view text. initParams falls back to
     * the logged-in user's duty when none was passed.
     */
    private String mVisitDutyId;

    private TextView mTvFilter;
    /**
     * The "all" entry is always the first element of mTypeCodeList. It is added in initParams and
     * re-added on every successful type refresh.
     */
    private final KeyValuePair mAllTypeCode = new KeyValuePair(TRACE_TYPE_ALL_CODE, TRACE_TYPE_ALL);
    private final List<KeyValuePair> mTypeCodeList = new ArrayList<>();
    @NonNull
    private String mCurTypeCode = mAllTypeCode.getKey();//当前所选的类型

    @NonNull
    public static IndexHomePageTrackFragment newInstance(boolean isWaitTodo) {
        Bundle bundle = new Bundle();
        IndexHomePageTrackFragment fragment = new IndexHomePageTrackFragment();
        fragment.setArguments(bundle);
        bundle.putBoolean(PARAM_IS_TODO, isWaitTodo);
        return fragment;
    }

    @NonNull
    public static IndexHomePageTrackFragment newTraceInstance(String visitUserId, String dutyId) {
        Bundle bundle = new Bundle();
        IndexHomePageTrackFragment fragment = new IndexHomePageTrackFragment();
        fragment.setArguments(bundle);
        bundle.putBoolean(PARAM_IS_TODO, false);
        bundle.putString(PARAM_VISIT_USERID, visitUserId);
        bundle.putBoolean(PARAM_IS_VISIT_USER, true);
        bundle.putString(PARAM_DUTY_ID, dutyId);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            mIsWaitTodo = bundle.getBoolean(PARAM_IS_TODO, false);
            mVisitUserId = bundle.getString(PARAM_VISIT_USERID);
            mIsVisitUser = bundle.getBoolean(PARAM_IS_VISIT_USER, false);
            mVisitDutyId = bundle.getString(PARAM_DUTY_ID, null);
        }
        if (TextUtils.isEmpty(mVisitDutyId)) {
            mVisitDutyId = LoginManager.getInstance().getDutyId();
        }
        // Without this seed entry the filter would have no option until refreshTraceType succeeds.
        mTypeCodeList.add(mAllTypeCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_index_homepage_track;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xlRv_list);
        // Routes the recycler's error-reload action to onErrorReLoadData and its load-more action
        // to onLoadMore, both of which call loadDatas.
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mTraceAdapter = new HomePageTraceAdapter();
        // The adapter gets the mode and identity before any data, cached or fetched, is rendered.
        mTraceAdapter.setWaitTodo(mIsWaitTodo);
        mTraceAdapter.setVisitUserIdentityId(mVisitDutyId);
        // Whole-row clicks first close any open slide menu, so a swiped row does not stay open
        // after navigating. Null items from getItem are skipped.
        mTraceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SlideMenuUtil.closeNowMenu();
                TraceDTO itemData = mTraceAdapter.getItem(position);
                if (itemData != null) {
                    onTraceItemClick(view, itemData);
                }
            }
        });
        // Child clicks are dispatched by view id: the right slide action asks to ignore a to-do,
        // the container behaves like a row click, and the paper-check and status views only act
        // for certain exam parameters.
        mTraceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SlideMenuUtil.closeNowMenu();
                int viewId = view.getId();
                if (viewId == R.id.right) {
                    TraceDTO itemData = mTraceAdapter.getItem(position);
                    if (itemData != null) {
                        ignoreTodoTraceAlert(itemData, view);
                    }
                } else if (viewId == R.id.item_trace_container) {
                    TraceDTO item = mTraceAdapter.getItem(position);
                    if (item != null) {
                        onTraceItemClick(view, item);
                    }
                } else if (viewId == R.id.tv_underline_paper_check) {  //线下答题卡
                    TraceDTO subItem = mTraceAdapter.getItem(position);
                    if (subItem == null) {
                        return;
                    }
                    TraceParamDTO paramDTO = subItem.paramMap;
                    // Navigates only when CommonUtil.isOne(mark) is false and testPaperType is
                    // exactly 1. Any other combination returns with no action.
                    if (CommonUtil.isOne(paramDTO.mark) || paramDTO.testPaperType != 1) {
                        return;
                    }
                    onTraceItemClick(view, subItem);
                } else if (viewId == R.id.tv_status) {
                    TraceDTO tItem = mTraceAdapter.getItem(position);
                    if (tItem == null) {
                        return;
                    }
                    TraceParamDTO paramMap = tItem.paramMap;
                    // The upload hint needs all four conditions: state converts to 2, markStatus
                    // is not 3, mark fails isOne and testPaperType is 1. For example, state "2",
                    // markStatus 1 and paper type 1 shows it, while markStatus 3 does not.
                    boolean isOutTimeOffMark = ConvertUtil.toInt(paramMap.state) == 2
                            && paramMap.markStatus != 3;
                    boolean isOffExam = !CommonUtil.isOne(paramMap.mark) && paramMap.testPaperType == 1;
                    if (isOffExam && isOutTimeOffMark) {
                        showAlertUploadAnswerPaper();
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mTraceAdapter);

        // The helper must exist before changeCacheKey runs, because changeCacheKey skips openCache
        // while mRecyclerViewHelper is null.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mTraceAdapter, this);
        changeCacheKey();
        // Ends the sticky parent's pull-to-refresh when a load finishes.
        // mStickyRefreshListenerHelper is set only in onRefresh, so loads started elsewhere before
        // the first pull notify nobody.
        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                if (mStickyRefreshListenerHelper != null) {
                    mStickyRefreshListenerHelper.refreshComplete(IndexHomePageTrackFragment.this);
                }
            }
        });
        // Only trace mode gets the filter header. Its text starts as the "all" label and the
        // adapter is given the header container view.
        if (!mIsWaitTodo) {
            View headView = LayoutInflater.from(getMyContext()).inflate(R.layout.user_include_item_home_trace_filter_header, mRecyclerView, false);
            mTraceAdapter.addHeaderView(headView);
            mTraceAdapter.setHeaderFilterView(headView.findViewById(R.id.ll_header));
            mTvFilter = (TextView) headView.findViewById(R.id.tv_filter);
            mTvFilter.setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(mTvFilter);
            mTvFilter.setText(mAllTypeCode.getValue());
            // In BaseQuickAdapter this keeps the header, with its filter, visible together with
            // the empty view, so the filter is still reachable when a type has no items.
            mTraceAdapter.setHeaderAndEmpty(true);
            String indicatorText;
            // Empty text is picked from the visited duty: school manager or teacher gets the
            // teaching wording; student or parent gets the learning wording; any other duty gets
            // the academic-affairs wording.
            boolean teacher = LoginManager.isSchoolManager(mVisitDutyId) || LoginManager.isTeacher(mVisitDutyId);
            if (!teacher) {
                boolean student = LoginManager.isStudent(mVisitDutyId) || LoginManager.isParent(mVisitDutyId);
                indicatorText = student ? "暂无学习轨迹" : "暂无教务轨迹";
            } else {
                indicatorText = "暂无教学轨迹";
            }
            setIndicatorEmpty(R.mipmap.user_icon_trace_empty, indicatorText);
        } else {
            setIndicatorEmpty(R.mipmap.user_icon_wait_todo_empty, "暂无需要处理的事项");
            mIndexHeadManager = new IndexHeadManager(mTraceAdapter, mRecyclerView, this);
        }
    }

    /**
     * Sets the icon and text of the recycler's empty view. If the empty view or either child view
     * is missing, that part is skipped without error.
     */
    private void setIndicatorEmpty(@DrawableRes int drawableRes, String emptyString) {
        View emptyView = mRecyclerView.getEmptyView();
        if (emptyView != null) {
            ImageView iv = (ImageView) emptyView.findViewById(R.id.recycler_icon);
            if (iv != null) {
                iv.setImageResource(drawableRes);
            }
            TextView tv = (TextView) emptyView.findViewById(R.id.recycler_empty);
            if (tv != null) {
                tv.setText(emptyString);
            }
        }
    }

    @Override
    public void bindDatas() {
        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_Trace>() {
            @Override
            public List getRenderList(RE_Trace data) {
                return data != null ? HomePageUtil.filterAvailableType(data.wrapper) : null;
            }
        });
        loadDatas(true);
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        // On each ChangeChildEvent the cache key is rebuilt, because the to-do key contains the
        // child student id, and a full refresh runs. observeOn moves the handler to the main
        // thread since it touches the adapter and views.
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        changeCacheKey();
                        loadDatas(true);
                    }
                });
    }

    @Override
    protected void unRegisterEventSafe() {
        // Unregisters the same observable that was registered. The null check covers the case
        // where registration never ran.
        super.unRegisterEventSafe();
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        // In to-do mode, leaving the page in the ViewPager closes any swiped row's slide menu.
        if (mIsWaitTodo) {
            SlideMenuUtil.closeNowMenu();
        }
    }

    /**
     * The key combines the mode, the logged-in user id and a second id. For example, user "u1"
     * with child "s9" gives "trace/queryTodoDTOs" + "u1s9". For own-trace instances mVisitUserId
     * is null, and Java string concatenation appends the text "null".
     */
    private void changeCacheKey() {
        String cacheKey;
        if (mIsWaitTodo) {
            cacheKey = "trace/queryTodoDTOs" + LoginManager.getInstance().getUserId() + LoginManager.getInstance().getChildrenStudentId();
        } else {
            cacheKey = "trace/queryTraceDTOs" + LoginManager.getInstance().getUserId() + mVisitUserId;
        }
        if (mRecyclerViewHelper != null) {
            mRecyclerViewHelper.openCache(cacheKey);
        }
    }

    /**
     * Central entry for every load. A trace refresh also reloads the filter types, and a to-do
     * refresh also queries the head manager. mIndexHeadManager exists only in to-do mode, which
     * the mIsWaitTodo guard matches.
     */
    private void loadDatas(boolean isRefresh) {
        if (mIsWaitTodo) {
            fetchTodoData(isRefresh);
        } else {
            //获取轨迹
            fetchTraceData(isRefresh);
            if (isRefresh) {
                //获取轨迹选项
                refreshTraceType();
            }
        }
        if (mIsWaitTodo && isRefresh) {
            mIndexHeadManager.query();
        }
    }

    /**
     * Cursor paging: a refresh, or an empty list, sends a null time; otherwise the last item's
     * actionTime is sent. For example, if the last loaded row has actionTime 1700, the next page
     * request carries 1700 with the current type code and visit user id.
     */
    private void fetchTraceData(boolean isRefresh) {
        Long time;
        if (isRefresh || CommonUtil.isEmpty(mTraceAdapter.getData())) {
            time = null;
        } else {
            int lastPosition = mTraceAdapter.getDataSize() - 1;
            TraceDTO lastTrace = mTraceAdapter.getData().get(lastPosition);
            time = lastTrace.actionTime;
        }
        // Tells the helper which kind of load the coming result belongs to. It is set before query
        // so the success or failure handlers see the matching flag.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.queryTrace(time, mCurTypeCode, mVisitUserId), new ReqCallBackV2<RE_Trace>() {
            @Override
            public void onReqSuccess(RE_Trace result) {
                // Server time reaches the adapter before the rows do, so rows are rendered against
                // it. Rows are filtered by filterAvailableType before handing them to the helper.
                mTraceAdapter.setServerTime(result.serverTime);
                mRecyclerViewHelper.handleDataSuccess(HomePageUtil.filterAvailableType(result.wrapper));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Same cursor scheme as fetchTraceData, but the to-do request takes only the time, with no
     * type code or visit user.
     */
    private void fetchTodoData(boolean isRefresh) {
        Long time;
        if (isRefresh || CommonUtil.isEmpty(mTraceAdapter.getData())) {
            time = null;
        } else {
            int lastPosition = mTraceAdapter.getDataSize() - 1;
            TraceDTO lastTrace = mTraceAdapter.getData().get(lastPosition);
            time = lastTrace.actionTime;
        }
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.queryTodo(time), new ReqCallBackV2<RE_Trace>() {
            @Override
            public void onReqSuccess(RE_Trace result) {
                mTraceAdapter.setServerTime(result.serverTime);
                mRecyclerViewHelper.handleDataSuccess(HomePageUtil.filterAvailableType(result.wrapper));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Rebuilds the filter list with "all" first, followed by each server entry's code and name in
     * server order. A null or empty wrapper leaves only "all", which hides the filter. On failure
     * the previous list stays and a toast is shown.
     */
    private void refreshTraceType() {
        Api.ready.getUserTraceSet(mVisitUserId).requestV2(this, new ReqCallBackV2<RE_TraceSet>() {
            @Override
            public void onReqSuccess(RE_TraceSet re_traceSet) {
                mTypeCodeList.clear();
                mTypeCodeList.add(mAllTypeCode);
                if (!CommonUtil.isEmpty(re_traceSet.wrapper)) {
                    for (RE_TraceSet.WrapperDTO wrapperDTO : re_traceSet.wrapper) {
                        mTypeCodeList.add(new KeyValuePair(wrapperDTO.code, wrapperDTO.name));
                    }
                }
                updateTvFilterUI();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "获取轨迹类型失败");
            }
        });
    }

    /**
     * Finds the index of mCurTypeCode, defaulting to 0 ("all") when it is no longer offered. For
     * example, with list [all, A, B] and current code B, position 2 is preselected. The popup is
     * rebuilt on every call.
     */
    private void updateTvFilterUI() {
        if (mTvFilter == null) {
            return;
        }
        int checkedPosition = 0;
        for (int i = 0; i < mTypeCodeList.size(); i++) {
            if (CommonUtil.equals(mTypeCodeList.get(i).getKey(), mCurTypeCode)) {
                checkedPosition = i;
                break;
            }
        }
        new PopWindowTextHelper.Builder(mTvFilter, mTypeCodeList,
                R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String code, String name) {
                mCurTypeCode = code;
                fetchTraceData(true);
            }
        }).selectPosition(checkedPosition).build().go();

        // With only the "all" entry there is nothing to choose, so the filter is hidden. INVISIBLE
        // keeps its space in the header layout.
        if (mTypeCodeList.size() > 1) {
            mTvFilter.setVisibility(View.VISIBLE);
        } else {
            mTvFilter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Confirmation popup anchored at the clicked slide view. Only a positive commit calls
     * ignoreTodoTrace; cancel leaves the item as is.
     */
    private void ignoreTodoTraceAlert(@NonNull final TraceDTO itemData, View torchView) {
        new XLAlertPopup.Builder(getMyContext(), torchView)
                .setTitle("忽略待办")
                .setContent("忽略后在待办事项中将不再显示，您确定要忽略该待办提示？")
                .setNegativeText("取消")
                .setPositiveText("确认")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialog, boolean isCommit) {
                        if (isCommit) {
                            ignoreTodoTrace(itemData);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * The loading dialog is dismissed in both callbacks. On success the item is removed locally
     * without reloading. On failure it stays in the list and a toast is shown.
     */
    private void ignoreTodoTrace(@NonNull final TraceDTO itemData) {
        displayLoadingDlg();
        Api.ready.removeTraceTodo(itemData.bId, itemData.kidUserId, itemData.type)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        if (mTraceAdapter != null) {
                            mTraceAdapter.removeItem(itemData);
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errCode, "删除待办失败");
                    }
                });
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        mStickyRefreshListenerHelper = stickyRefreshListenerHelper;
        loadDatas(true);
        return true;
    }

    @Override
    public void onErrorReLoadData() {
        loadDatas(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadDatas(false);
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // The null check covers calls made before initViews has bound the recycler.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToTop();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    /**
     * Request codes for routed screens. Each of these is listed in onActivityResult, where
     * RESULT_OK triggers a refresh. The string constants are parameter keys for the coaching
     * screens.
     */
    private static final int RC_AI_COACH = 100;
    private static final int RC_WRONG_COACH = 101;
    private static final int RC_APPLY = 102;
    private static final int RC_LOG = 103;
    private static final String TASK_ID = "TASK_ID";
    private static final String SUBJECT_ID = "SUBJECT_ID";
    private static final String SUBJECT_NAME = "SUBJECT_NAME";

    /**
     * Guards first: visited pages and items whose forbidden flag passes isOne do nothing. The type
     * is then matched as a string; a null type becomes "null" by concatenation and falls to
     * default instead of throwing.
     */
    private void onTraceItemClick(View view, @NonNull TraceDTO itemData) {
        if (mIsVisitUser) {
            //查看别人的主页，不进行事件处理
            return;
        }
        TraceParamDTO traceParamDTO = itemData.paramMap;
        if (traceParamDTO != null && CommonUtil.isOne(traceParamDTO.forbidden)) {
            //被停用的功能，不进行处理
            return;
        }
        switch (itemData.type + "") {
            case "EXAM":
                //考试相关
                jumpExam(itemData);
                break;
            case "NOTICE":
                //通知公告
                jumpNotice(itemData);
                break;
            case "CLASS_APPLY":
                // Launched with APPLY_REQUEST_CODE, so an OK result from the apply screen
                // refreshes the list.
                ApplyClassActivity.start(this, APPLY_REQUEST_CODE);
                break;
            case "BIRTHDAY":
                //生日
                if (traceParamDTO != null && CommonUtil.isOne(traceParamDTO.can)) {
                    // Reward info is requested only while can passes isOne. The success event
                    // later sets can to "0" on that item.
                    HomePageUtil.getBirthdayRewardInfo(this);
                }
                break;
            case "OA_LOG":
                if (traceParamDTO != null) {
                    // Routed with RC_LOG so that returning OK refreshes the list. It does nothing
                    // when the param map is null.
                    XLRouteHelper.want("oa/logDetail")
                            .param("param_log_id", itemData.bId)
                            .param("param_log_type", traceParamDTO.logType)
                            .requestCode(RC_LOG)
                            .go(this);
                }
                break;
            case "OA_APPLY":
                //申请审核
                if (traceParamDTO != null) {
                    XLRouteHelper.want("oa/applyDetail")
                            .param("applyId", itemData.bId)
                            .param("APPLY_FROME_PAGE", traceParamDTO.tab)
                            .requestCode(RC_APPLY)
                            .go(this);
                }
                break;
            case "R_WORK":
                // With app type "2", the transfer page with typeCode 39 opens before the param map
                // is even checked.
                if (CommonUtil.equals(ConfigManager.getAppType(), "2")) {
                    XLRouteHelper.want("user/transferPage").param("typeCode", "39").go(this);
                    return;
                }
                if (traceParamDTO == null) {
                    return;
                }
                // workType is compared as the string "11". Students and parents get the student
                // screens and every other role the teacher screens, both for smart work and for
                // ordinary work.
                if (CommonUtil.equals(String.valueOf(11), traceParamDTO.workType)) {
                    //智能作业
                    if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                        XLRouteHelper.want("homeWork/smartWorkStudentActivity").param("notifyId", itemData.bId).go(this);
                    } else {
                        XLRouteHelper.want("homeWork/smartWorkTeacherActivity").param("notifyId", itemData.bId).go(this);
                    }
                } else {
                    if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                        XLRouteHelper.want("homeWork/studentHomeWorkDetail").param("notifyId", itemData.bId)
                                .param("workType", traceParamDTO.workType)
                                .param("subjectName", traceParamDTO.subjectName)
                                .go(this);
                    } else {
                        XLRouteHelper.want("homeWork/teacherHomeWorkDetail").param("notifyId", itemData.bId)
                                .param("workType", traceParamDTO.workType)
                                .go(this);
                    }

                }
                break;
            case "TAKE_COURSE":
                // Only a student with a param map opens course selection. Every other role, or a
                // missing map, goes to the transfer page with typeCode 37.
                if (traceParamDTO==null||!LoginManager.getInstance().isStudent()) {
                    XLRouteHelper.want("user/transferPage").param("typeCode", "37").go(this);
                    return;
                }
                XLRouteHelper.want("main/selectCourse").go(this);
                break;
            case "LESSON":
                // Students and parents open class performance only when params exist. Every other
                // role goes to the transfer page with typeCode 34.
                if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                    //有课堂表现
                    if (traceParamDTO != null) {
                        XLRouteHelper.want("growUp/classPerformance")
                                .param("PARAM_TYPE_CCL_ID", traceParamDTO.cclId)
                                .param("PARAM_TYPE_CLASS_NAME", traceParamDTO.cclClassName)
                                .param("PARAM_TYPE_SUBJECT_NAME", traceParamDTO.subjectName)
                                .param("PARAM_TYPE_TEACHER_NAME", traceParamDTO.teacherName)
                                .go(this);
                    }
                } else {
                    //没有课堂表现
                    XLRouteHelper.want("user/transferPage").param("typeCode", "34").go(this);
                }
                break;
            case "TEACHING_PLAN":
                // App type "2" goes to the transfer page with typeCode 38. Otherwise the lesson
                // plan opens through JiaoAnWebViewHelper with its type converted to int.
                if (CommonUtil.equals(ConfigManager.getAppType(), "2")) {
                    XLRouteHelper.want("user/transferPage").param("typeCode", "38").go(this);
                    return;
                }
                if (traceParamDTO != null) {
                    JiaoAnWebViewHelper.doJump(2, this, this,
                            ConvertUtil.toInt(traceParamDTO.type), traceParamDTO.lessonPlanId);
                }
                break;
            case "EVALUATION":
                //教务评价
                jumpEvaluation(itemData);
                break;
            case "TIMECARD":
                //教务打卡不处理
                break;
            case "TRAIN":
                //培训不处理
                break;
            case "WRONG_COUCH":
                //错题辅导
                if (traceParamDTO != null) {
                    // taskStatus 3 is handled as not yet done: students start the work and parents
                    // see the unfinished list. Any other status shows the result to students and
                    // parents. Other roles get no navigation.
                    if (ConvertUtil.toInt(traceParamDTO.taskStatus) == 3) {
                        //未做
                        if (LoginManager.getInstance().isStudent()) {
                            //错题辅导
                            XLRouteHelper.want("learnRecord/wrongCoachDoWork").param("KEY_WORKID", itemData.bId)
                                    .param("KEY_QUESTNUM", traceParamDTO.total)
                                    .param("KEY_SUBJECTID", traceParamDTO.subjectId)
                                    .param("KEY_COACHTYPE", traceParamDTO.coachType)
                                    .requestCode(RC_WRONG_COACH)
                                    .go(this);
                        } else if (LoginManager.getInstance().isParent()) {
                            //家长端，跳转到未完成列表
                            XLRouteHelper.want("learnRecord/unDoCoach").go(this);
                        }
                    } else {
                        //已做
                        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                            XLRouteHelper.want("learnRecord/wrongCoachResult").param("notifyId", itemData.bId).go(this);
                        }
                    }
                }
                break;
            case "AI_COUCH":
                //人机辅导
                if (traceParamDTO != null && ConvertUtil.toInt(traceParamDTO.category) != 3) {
                    if (ConvertUtil.toInt(traceParamDTO.taskStatus) == 3) {
                        //未做
                        if (LoginManager.getInstance().isStudent()) {
                            XLRouteHelper.want("learnRecord/beginCoach").param(TASK_ID, itemData.bId)
                                    .param(SUBJECT_ID, traceParamDTO.subjectId)
                                    .param(SUBJECT_NAME, traceParamDTO.subjectName)
                                    .requestCode(RC_AI_COACH)
                                    .go(this);
                        } else if (LoginManager.getInstance().isParent()) {
                            //跳转到未完成列表
                            XLRouteHelper.want("learnRecord/unDoCoach").go(this);
                        }
                    } else {
                        //已做
                        if (LoginManager.getInstance().isStudent()) {
                            XLRouteHelper.want("learnRecord/coachResultV2").param(TASK_ID, itemData.bId)
                                    .param(SUBJECT_ID, traceParamDTO.subjectId)
                                    .param(SUBJECT_NAME, traceParamDTO.subjectName)
                                    .go(this);
                        } else if (LoginManager.getInstance().isParent()) {
                            XLRouteHelper.want("learnRecord/coachResult").param("notifyId", itemData.bId)
                                    .go(this);
                        }
                    }
                }
                break;
            case "SUCCESS_EXAM":
                if (traceParamDTO != null) {
                    // Every id here comes from the param map, not from bId. It does nothing when
                    // the map is null.
                    XLRouteHelper.want("parent/challengeResult").param("JUMP_ID", traceParamDTO.challengeId)
                            .param("monthsubject", traceParamDTO.monthsubject)
                            .param("logId", traceParamDTO.logId)
                            .param("childId", traceParamDTO.studentId)
                            .param("challengeType", traceParamDTO.challengeType)
                            .go(this);
                }
                break;
            case "IMPROVING":
                if (traceParamDTO != null) {
                    // bId is passed as the challenge id, with level, score context and point taken
                    // from the param map.
                    XLRouteHelper.want("cloudLearn/magicResult")
                            .param("challengeId", itemData.bId)
                            .param("level", traceParamDTO.level)
                            .param("scoreContext", traceParamDTO.scoreContext)
                            .param("point", traceParamDTO.point)
                            .go(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * App type "2" goes to the transfer page with typeCode 35. isOffExam is true only when mark
     * equals "2". Teachers and other roles then follow separate rules.
     */
    private void jumpExam(@NonNull TraceDTO itemData) {
        final TraceParamDTO paramMap = itemData.paramMap;
        if (CommonUtil.equals(ConfigManager.getAppType(), "2")) {
            XLRouteHelper.want("user/transferPage").param("typeCode", "35").go(this);
            return;
        }

        if (paramMap == null) {
            return;
        }
        //是否为线下考试
        boolean isOffExam = CommonUtil.equals(paramMap.mark, String.valueOf(2));

        boolean isTeacher = LoginManager.getInstance().isTeacher();
        if (isTeacher) {
            //线下考试且试卷类型不为1时，才按考试状态判断是否录分或不跳转
            boolean isOffNonAnswer = isOffExam && paramMap.testPaperType != 1;
            if (isOffNonAnswer && ExamConstants.isGoToScoreInput(paramMap.examStatus)) {
                XLRouteHelper.want("homeWork/examInputScore")
                        .param("PARAM_TYPE_EXAM_EID", paramMap.eeId)
                        .param("PARAM_TYPE_EXAM_ENEID", paramMap.eneId)
                        .param("PARAM_TYPE_EXAM_U_TYPE", String.valueOf(paramMap.uType))
                        .go(this);
            } else if (!isOffNonAnswer ||
                    !ExamConstants.isExamStatusBeforeOrHasStartOrNoStu(paramMap.examStatus, paramMap.totalCount)) {
                XLRouteHelper.want("homeWork/tchExamDetail")
                        .param("PARAM_TYPE_EXAM_EID", paramMap.eeId)
                        .param("PARAM_TYPE_EXAM_ENEID", paramMap.eneId)
                        .param("PARAM_TYPE_EXAM_STATUS", String.valueOf(paramMap.examStatus))
                        .param("PARAM_TYPE_EXAM_SOURCE_TYPE", String.valueOf(paramMap.mark))
                        .param("PARAM_TYPE_EXAM_MARK_STATUS", String.valueOf(paramMap.markStatus))
                        .param("PARAM_TYPE_EXAM_U_TYPE", String.valueOf(paramMap.uType))
                        .param("PARAM_TYPE_EXAM_TOTAL_COUNT", String.valueOf(paramMap.totalCount))
                        .param("PARAM_TYPE_EXAM_PAPER_TYPE", String.valueOf(paramMap.testPaperType))
                        .go(this);
            }
        } else {
            // Non-teachers on an offline exam navigate only when paper type is 1 and examStatus is
            // 5. Every other offline case is ignored.
            if (isOffExam) {
                //线下考试仅在试卷类型为1且考试状态为5时跳转考试详情
                if (paramMap.testPaperType == 1) {
                    if (paramMap.examStatus == 5) {
                        XLRouteHelper.want("homeWork/stuExamDetail")
                                .param("PARAM_TYPE_EXAM_EID", paramMap.eeId)
                                .param("PARAM_TYPE_EXAM_SOURCE_TYPE", paramMap.mark)
                                .param("PARAM_TYPE_EXAM_STUDENT_ID", itemData.kidUserId)
                                .param("PARAM_TYPE_EXAM_SCHOOL_ID", LoginManager.getInstance().getSchoolId())
                                .go(this);
                    }
                }
            } else {
                // Online exam status 1, 4, 5 or 6 opens review. Status 2 or 3 opens the
                // preparation page with REQUEST_CODE_DO_EXAM, so finishing with OK refreshes the
                // list. Other statuses do nothing.
                switch (paramMap.examStatus) {
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                        //跳转复习页面
                        XLRouteHelper.want("homeWork/examReview")
                                .param("PARAM_TYPE_EXAM_EID", paramMap.eeId)
                                .param("PARAM_TYPE_EXAM_ENEID", paramMap.eneId)
                                .param("PARAM_TYPE_EXAM_NAME", paramMap.examName)
                                .param("PARAM_TYPE_EXAM_STATUS", String.valueOf(paramMap.examStatus))
                                .go(this);
                        break;
                    case 2:
                    case 3:
                        //去考试备考页面
                        XLRouteHelper.want("homeWork/stuExamNote")
                                .param("PARAM_TYPE_EXAM_EID", paramMap.eeId)
                                .param("PARAM_TYPE_EXAM_ENEID", paramMap.eneId)
                                .param("PARAM_TYPE_EXAM_FULL_SCORE", String.valueOf(paramMap.fullScore))
                                .param("PARAM_TYPE_EXAM_TOTAL_TIME", paramMap.duration)
                                .param("PARAM_TYPE_EXAM_NAME", paramMap.examName)
                                .param("PARAM_TYPE_EXAM_STATUS", String.valueOf(paramMap.examStatus))
                                .param("PARAM_TYPE_EXAM_REMAIN_TIME", String.valueOf(paramMap.remainTime))
                                .requestCode(REQUEST_CODE_DO_EXAM)
                                .go(this);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Listed in onActivityResult, so an OK result from the preparation page reloads the list.
     */
    private static final int REQUEST_CODE_DO_EXAM = 3302; // 备考页开始测试请求码

    /**
     * Non-students and non-parents, or a missing param map, always go to the transfer page with
     * typeCode 33.
     */
    private void jumpEvaluation(@NonNull TraceDTO itemData) {
        TraceParamDTO paramMap = itemData.paramMap;
        boolean isStuParent = LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent();
        if (paramMap == null || !isStuParent) {
            //排除特殊情况，均跳转评价首页
            XLRouteHelper.want("user/transferPage").param("typeCode", "33").go(this);
            return;
        }

        //将接口返回的状态转换成页面使用的状态
        int paramState = ConvertUtil.toInt(paramMap.state);
        int stateUi;
        // Maps the server state to the page state: 1 becomes 2, 2 becomes 3, and any other value
        // becomes 1. For example, state "2" gives stateUi 3, which opens the summary.
        switch (paramState) {
            case 1:
                stateUi = 2;
                break;
            case 2:
                stateUi = 3;
                break;
            default:
                stateUi = 1;
                break;
        }


        // Branch order matters: the summary is chosen before the selected check, so state 2 opens
        // it even when nothing is selected. Otherwise a selected value passing isZero leads to the
        // empty-notice page.
        if (stateUi == 3) {
            //跳转互评汇总
            XLRouteHelper.want("homeWork/qualitySummaryEnter").param("evalId", paramMap.evaId).go(this);
        } else if (CommonUtil.isZero(paramMap.selected)) {
            //没有选择名单，跳转通知页面
            XLRouteHelper.want("homeWork/qualityEmptyNotify").go(this);
        } else {
            // groupLeader passing isOne gives type 3 and the each-other screen. Otherwise type 2
            // opens the self-evaluation with methodType "2" and the student-or-user id from
            // LoginManager.
            int evalType = CommonUtil.isOne(paramMap.groupLeader) ? 3 : 2;
            if (evalType == 2) {
                //非组长
                XLRouteHelper.want("homeWork/qualityEvalMySelf")
                        .param("evalName", paramMap.evaName)
                        .param("evalId", paramMap.evaId)
                        .param("userId", LoginManager.getInstance().getChildrenStudentIdOrUserId())
                        .param("methodType", "2")
                        .param("state", "" + stateUi)
                        .go(this);
            } else {
                //组长
                XLRouteHelper.want("homeWork/qualityEvalEachOther")
                        .param("evalName", paramMap.evaName)
                        .param("evalId", paramMap.evaId)
                        .param("state", "" + stateUi)
                        .go(this);
            }
        }
    }


    /**
     * isEducationStaff is checked before isEducation, so staff get the detail flow. A missing
     * param map returns with no navigation.
     */
    private void jumpNotice(@NonNull TraceDTO itemData) {
        if (LoginManager.getInstance().isEducationStaff()) {
            //教务人员的跳转逻辑
            TraceParamDTO tracePostParamDTO = itemData.paramMap;
            if (tracePostParamDTO == null) {
                return;
            }
            // tab is converted with -1 as the fallback argument, and applyState is converted
            // without one. An unknown tab leaves isFinish false.
            int tab = ConvertUtil.toInt(tracePostParamDTO.tab, -1);
            int applyState = ConvertUtil.toInt(tracePostParamDTO.applyState);

            //是否结束（根据不同的类型，判断逻辑不一样）
            boolean isFinish = false;
            // Tab 1 is finished unless applyState is 0 or 1. On tab 2, applyState 3 is not
            // clickable, and every clickable item counts as finished. Tabs 3 and 4 are always
            // finished. For example, tab 1 with applyState 2 sends "1".
            if (tab == 1) {
                isFinish = !(applyState == 0 || applyState == 1);
            } else if (tab == 2) {
                isFinish = applyState != 3;
                if (!isFinish) {
                    //不能点击
                    return;
                }
            } else if (tab == 4 || tab == 3) {
                isFinish = true;
            }

            XLRouteHelper.want("oa/oaNoticeDetail")
                    .param("NOTICE_ID", itemData.bId)
                    .param("NOTICE_TYPE", "" + tab)
                    .param("NOTICE_STATUS", "" + applyState)
                    .param("NOTICE_REAL_NAME", CommonUtil.getAvailableStr(tracePostParamDTO.realName, tracePostParamDTO.detail))
                    .param("NOTICE_IS_FINISH", isFinish ? "1" : "0")
                    .go(this);
        } else if (LoginManager.getInstance().isEducation()) {
            // Education users who are not staff get the transfer page with typeCode 36. Every
            // other role gets typeCode 30.
            XLRouteHelper.want("user/transferPage").param("typeCode", "36").go(this);
        } else {
            //其他角色进入
            XLRouteHelper.want("user/transferPage").param("typeCode", "30").go(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_AI_COACH:
            case RC_WRONG_COACH:
            case RC_APPLY:
            case RC_LOG:
            case APPLY_REQUEST_CODE:
            case REQUEST_CODE_DO_EXAM:
                if (resultCode == Activity.RESULT_OK) {
                    loadDatas(true);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onGetBirthdayRewardSuccessEvent(GetBirthdayRewardSuccessEvent rewardSuccessEvent) {
        if (mTraceAdapter != null) {
            TraceDTO item = mTraceAdapter.findFirstItem("BIRTHDAY");
            if (item != null && item.paramMap != null) {
                item.paramMap.can = "0";
                item.paramMap.integral = "0";
                mTraceAdapter.notifyActualItemChanged(mTraceAdapter.getData().indexOf(item));
            }
        }
    }

    /**
     * Informational popup with a single button, anchored at the recycler. It is shown from the
     * status view for overdue offline answer-sheet exams.
     */
    public void showAlertUploadAnswerPaper() {
        new XLAlertPopup.Builder(getContext(), mRecyclerView)
                .setTitle("温馨提示")
                .setContent("上传答题卡请登录网页端操作")
                .setPositiveText("知道了")
                .build()
                .show();
    }
}
