/*
 * Shows the homework list for teachers, students and parents as a pull-to-refresh, load-more list.
 * Cached data is shown first (bindDatas), then the network is queried through an
 * XLRecyclerViewHelper. When the current data is empty or shorter than a page, loading switches to
 * a second "history" phase. Filters chosen on the filter screen and the all/pending toggle are
 * sent with each request. Rx and EventBus events update items in place or trigger a refresh.
 * Upload progress rows are added to and removed from a holder layout through the IUploadDelegate
 * callbacks.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeEvent;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.base.BaseIndexPageScrollFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.HomeworkFilterActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.adapter.IndexWorkListAdapter;
import net.fenrezo.xuelets.homework.event.AssignHomeWorkEvent;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.model.ArrangeWorkActiveDTO;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.model.RE_GetWorkInfos;
import net.fenrezo.xuelets.homework.model.WorkPageFilter;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.DateUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class IndexWorkListFragment extends BaseIndexPageScrollFragment implements View.OnClickListener, IUploadDelegate, ILoadingIndicatorImp.IListener {

    /**
     * Key for doAction that opens the filter screen; the header filter button also goes through
     * doAction with this key.
     */
    public static final String ACTION_START_FILTER = "ACTION_START_FILTER";

    /**
     * Set up in initParams with no placeholder and no center crop, then used for the activity
     * banner image.
     */
    private ImageOption mBannerImageOption;

    /**
     * Request codes matched in onActivityResult; an RESULT_OK result for any of them refreshes the
     * list.
     */
    public static final int REQUEST_CREATE_HOME_WORK = 1;
    public static final int REQUEST_FILTER_CODE = 2;
    /**
     * COACH_RESULT_CODE is matched as a request code in onActivityResult, in the same branch as
     * COACH_REQUEST_CODE.
     */
    public static final int COACH_REQUEST_CODE = 123;
    public static final int COACH_RESULT_CODE = 234;
    public static final int RC_WRONG_COACH = 291;
    //发布作业类型
    public static final int FAB_MENU_ID_ASSIGN_SMART_WORK = 0;
    public static final int FAB_MENU_ID_ASSIGN_HOME_WORK = 1;
    public static final int FAB_MENU_ID_ASSIGN_FLIP_WORK = 2;
    public static final int FAB_MENU_ID_ASSIGN_JIAOFU_WORK = 3;


    private IndexWorkListAdapter mWorkInfoAdapter;
    /**
     * The list handed to the adapter's constructor. getTimeStamp, getWorkInfoByHomeworkId and
     * dealHomeworkChange read or change it directly and then notify the adapter.
     */
    private List<M_WorkInfos> mWorkInfos = new ArrayList<>();
    private XLRecyclerView mRvWorkList;
    private ImageView mIvBannerActive;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Header toggle whose icon shows isSwitchAll and whose label shows mNoCheckCount.
     */
    private TextView mCommitSwitcher;
    private int mNoCheckCount = 0;
    /**
     * True requests all items (isAll ""); false sends isAll "0".
     */
    private boolean isSwitchAll = true;
    private TextView mEmptyTip;
    private TextView mEmptyStudentTip;

    /**
     * Filter selections, empty until the filter screen returns RESULT_OK. They are sent with every
     * list request and passed back to the filter screen when it opens.
     */
    private ArrayList<String> mWorkTypeList = new ArrayList<>();
    private ArrayList<String> mSubjectList = new ArrayList<>();
    private ArrayList<String> mClassList = new ArrayList<>();
    private String mDbVersion = "";

    /**
     * False while the current data is loaded. It is set true once that data runs out, which makes
     * requests send "1" for history. fetchData and a successful publish reset it.
     */
    private boolean mIsHistoryData;
    /**
     * Set by the teacher scroll listener and reported through doAction("ACTION_IS_SHOW_FAB").
     */
    private boolean mIsFabShown;
    private LinearLayout mLinearLayoutHolder;
    private List<IUploadViewDelegate> mProgressUploadViews;

    /**
     * Registered in onCreate and unregistered in onDestroy, so they outlive the view.
     */
    private Observable<HomeWorkChangeEvent> circleObs;
    private Observable<RedEnvelopeEvent> redEnvelopeEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    /**
     * Arguments are an empty Bundle; the fragment reads its role and ids from LoginManager
     * instead.
     */
    public static IndexWorkListFragment newInstance() {
        IndexWorkListFragment fragment = new IndexWorkListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void scrollToTop() {
        mRvWorkList.scrollToTop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Observables are registered here, before initViews creates the views. The
        // ChangeChildEvent handler therefore null-checks mRvWorkList.
        super.onCreate(savedInstanceState);
        registerObservable();
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        mProgressUploadViews = new ArrayList<>();

        mBannerImageOption = new ImageOption();
        mBannerImageOption.setNoPlaceHolder(true);
        mBannerImageOption.setCenterCrop(false);

        // Only a parent sends the child's student and school ids; teachers and students send null
        // for both.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String schoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;

        Api.ready.workPageFilter(studentId, schoolId)
                .requestV2(this, new ReqCallBackV2<WorkPageFilter>() {
                    @Override

                    public void onReqSuccess(WorkPageFilter workPageFilter) {
                        XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_SUBJECT", workPageFilter.getSubjectList());
                        XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_CLASS", workPageFilter.getClassList());
                        XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_WORK_TYPE", workPageFilter.getWorkTypeList());
                        XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_DB_VERSION", workPageFilter.getDbVersionList());
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });

    }

    /**
     * A student gets their own user id, a parent gets the selected child's id, and any other role
     * (teacher) gets null.
     */
    private String getStudentId() {
        if (LoginManager.getInstance().isStudent()) {
            return LoginManager.getInstance().getUserId();
        } else if (LoginManager.getInstance().isParent()) {
            return LoginManager.getInstance().getChildrenStudentId();
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_list;
    }

    @Override
    protected void initViews() {
        mLinearLayoutHolder = bindView(R.id.ll_upload_holder_work);
        mRvWorkList = bindView(R.id.lv_work_list);
        mRvWorkList.setErrorReloadListener(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvWorkList.setLayoutManager(linearLayoutManager);

        // Inflating with a null parent yields no layout params from the XML root, so full-width
        // params are set on headView below.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_work_list, null);
        mIvBannerActive = headView.findViewById(R.id.iv_workList_activeBanner);
        TextView filterTv = headView.findViewById(R.id.tv_top_filter);
        filterTv.setOnClickListener(this);
        UIUtils.trySetRippleBg(filterTv);

        // Only teachers see the banner row and its four assign buttons; they reuse onClick, which
        // maps each button to a FAB menu id.
        if (LoginManager.getInstance().isTeacher()) {
            headView.findViewById(R.id.ll_workList_banner).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.tv_homework_smartWork).setOnClickListener(this);
            headView.findViewById(R.id.tv_homework_homework).setOnClickListener(this);
            headView.findViewById(R.id.tv_homework_flipWork).setOnClickListener(this);
            headView.findViewById(R.id.tv_homework_quickwork).setOnClickListener(this);

        }

        mCommitSwitcher = headView.findViewById(R.id.commit_switcher);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        mCommitSwitcher.setOnClickListener(this);

        // Creates mWorkInfoAdapter, which the next lines need.
        initWorkListView();

        // Keeps the header visible while the adapter shows its empty view.
        mWorkInfoAdapter.setHeaderAndEmpty(true);
        mWorkInfoAdapter.addHeaderView(headView);
        if (LoginManager.getInstance().isTeacher()) {
            // Position 0 is the header, so a first visible position of 1 or more means the header
            // has scrolled off. For example, at position 3 with the flag false, mIsFabShown
            // becomes true. The FAB visual is refreshed on every scroll event, whether or not the
            // flag changed.
            mRvWorkList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    //列表滚动时，判断FAB显示逻辑
                    if (linearLayoutManager.findFirstVisibleItemPosition() >= 1 && !mIsFabShown) {
                        mIsFabShown = true;
                    } else if (linearLayoutManager.findFirstVisibleItemPosition() < 1 && mIsFabShown) {
                        mIsFabShown = false;
                    }
                    if (null != mParent) {
                        mParent.getFab(IndexWorkListFragment.this).refreshFabVisual(IndexWorkListFragment.this);
                    }
                }
            });
        }

        // The banner is shown only when the response has an activity whose activeStatus passes
        // CommonUtil.isOne; tapping it opens that activity's pageUrl in a web view. A failure or
        // an inactive activity hides it.
        Api.ready.arrangeWorkActive()
                .requestV2(this, new ReqCallBackV2<ArrangeWorkActiveDTO>() {

                    public void onReqSuccess(final ArrangeWorkActiveDTO arrangeWorkActiveDTO) {
                        // Guards against the callback arriving when the banner view is not set.
                        if (null == mIvBannerActive) {
                            return;
                        }
                        if (null != arrangeWorkActiveDTO.activity && CommonUtil.isOne(arrangeWorkActiveDTO.activity.activeStatus)) {
                            mIvBannerActive.setVisibility(View.VISIBLE);
                            ImageManager.bindImage(IndexWorkListFragment.this,
                                    mIvBannerActive,
                                    arrangeWorkActiveDTO.activity.imgUrl,
                                    mBannerImageOption);
                            mIvBannerActive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonWebViewActivity.from(getActivity())
                                            .url(arrangeWorkActiveDTO.activity.pageUrl)
                                            .go();
                                }
                            });
                        } else {
                            mIvBannerActive.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        if (null == mIvBannerActive) {
                            return;
                        }
                        mIvBannerActive.setVisibility(View.GONE);
                    }
                });

        // Must run after initWorkListView, since the helper wraps the adapter. It is given this
        // fragment as its loading listener.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvWorkList, mWorkInfoAdapter, this);

        // The cache key joins a role-specific path with the user id. A teacher gets
        // "teacherWork/v3/workInfos_" followed by their id, so cached lists are kept apart per
        // role and per account.
        String cacheUrl = LoginManager.getInstance().isTeacher() ?
                "teacherWork/v3/workInfos" :
                "studentHomework/v3/workInfos";
        mRecyclerViewHelper.openCache(cacheUrl + "_" + LoginManager.getInstance().getUserId());
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        EventBusManager.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public void bindDatas() {
        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_GetWorkInfos>() {
            @Override
            public List getRenderList(@NonNull RE_GetWorkInfos data) {
                mNoCheckCount = ConvertUtil.toInt(data.getNoCheckCount());
                refreshCommitSwitcher();
                return data.getWorkInfos();
            }
        });
        fetchData();
    }

    /**
     * Load-more continues in the current phase through getWorkInfoList(true). Pull-to-refresh goes
     * through fetchData, which first resets the history phase.
     */
    private void initWorkListView() {
        mWorkInfoAdapter = new IndexWorkListAdapter(mWorkInfos);
        mRvWorkList.setAdapter(mWorkInfoAdapter);
        mRvWorkList.setOnRefreshLoadmoreListener(
                new OnRefreshLoadmoreListener() {
                    @SuppressWarnings("NullableProblems")
                    @Override
                    public void onLoadmore(RefreshLayout refreshLayout) {
                        getWorkInfoList(true);
                    }

                    @SuppressWarnings("NullableProblems")
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        fetchData();
                    }
                });

        mWorkInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up by position in the adapter data; a null result is ignored.
                M_WorkInfos item = CommonUtil.getItem(mWorkInfoAdapter.getData(), position);
                if (null == item) {
                    return;
                }
                jumpToWorkInfo(item);
            }
        });
    }

    /**
     * Resetting mIsHistoryData before the request makes every refresh start again from current
     * data rather than history. It also clears the "R_WORK" red point.
     */
    private void fetchData() {
        refreshCommitSwitcher();
        mIsHistoryData = false;
        getWorkInfoList(false);
        RedPointManager.getInstance().disableAndUpdateRedNode("R_WORK");

    }

    @Override
    public boolean doAction(String action, Object object) {
        switch (action) {
            case "ACTION_ON_FAB_CLICK":
                jumpToCreateHomeWork(FabUtil.getFabMenuId(object));
                return true;
            case "ACTION_IS_SHOW_FAB":
                return mIsFabShown;
            case ACTION_START_FILTER:
                HomeworkFilterActivity.start(this, REQUEST_FILTER_CODE, mSubjectList, mWorkTypeList, mClassList, mDbVersion);
                return true;
        }
        return false;
    }

    private void jumpToCreateHomeWork(int type) {
        AssignHomeworkActivity.start(this, type);
    }

    /**
     * Routes by work type: "12" and "10" go to learnRecord routes, "11" to the smart-work screens,
     * and anything else to the regular homework screens. For "12" and "10", a task status of 3
     * opens the "do" route with a request code so the list refreshes on return; any other status
     * opens a result route without one. Parents and students share the student screens.
     */
    private void jumpToWorkInfo(M_WorkInfos data) {
        if (null == data) {
            return;
        }
        if (CommonUtil.equals(data.getWorkType(), String.valueOf(12))) {
            HashMap<String, String> keyParams = new HashMap<>();
            if (data.getTaskStatus() == 3) {
                //去做作业
                keyParams.put("KEY_WORKID", data.getWorkId());
                keyParams.put("KEY_QUESTNUM", data.getQuestionAmount());
                keyParams.put("KEY_SUBJECTID", data.getSubjectId());
                keyParams.put("KEY_COACHTYPE", data.getCoachType());
                XLRouteHelper
                        .want("learnRecord/wrongCoachDoWork", keyParams)
                        .by(this)
                        .requestCode(RC_WRONG_COACH)
                        .go();
            } else {
                keyParams.put("notifyId", data.getWorkId());
                XLRouteHelper
                        .want("learnRecord/wrongCoachResult", keyParams)
                        .by(this)
                        .go();
            }
        } else if (TextUtils.equals("10", data.getWorkType())) {
            HashMap<String, String> params = new HashMap<>();
            if (data.getTaskStatus() == 3) {
                params.put("TASK_ID", data.getWorkId());
                params.put("SUBJECT_ID", data.getSubjectId());
                params.put("SUBJECT_NAME", data.getSubjectName());
                XLRouteHelper
                        .want("learnRecord/beginCoach", params)
                        .by(this)
                        .requestCode(COACH_REQUEST_CODE)
                        .go();
            } else {
                params.put("TASK_ID", data.getWorkId());
                params.put("SUBJECT_ID", data.getSubjectId());
                params.put("SUBJECT_NAME", data.getSubjectName());
                XLRouteHelper
                        .want("learnRecord/coachResultV2", params)
                        .by(this)
                        .go();
            }
        } else if (TextUtils.equals(String.valueOf(11), data.getWorkType())) {
            if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                SmartWorkStudentActivity.start(getActivity(), data.getWorkId());
            } else {
                SmartWorkTeacherActivity.start(getActivity(), data.getWorkId());
            }
        } else {
            if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                HomeWorkStudentActivity.show(getActivity(), data.getWorkId(), data.getSubjectName(), data.getWorkType());
            } else {
                HomeWorkTeacherActivity.start(getActivity(), data.getWorkId(), data.getWorkType());
            }
        }
    }

    /**
     * Maps a numeric status to a status icon, using 0 for no icon. For example, status "2" gives a
     * teacher ic_work_wait_to_correct and a student ic_work_corrected. Statuses outside 0–3 get 0.
     */
    private int getResourcesIdByWorkStatus(String status) {
        int statusInt = ConvertUtil.toInt(status);
        boolean isStudent = (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent());
        switch (statusInt) {
            case 0:
                return isStudent ? R.mipmap.ic_work_uncommit : R.mipmap.ic_work_wait_to_publish;
            case 1:
                return isStudent ? 0 : R.mipmap.ic_work_wait_to_commit;
            case 2:
                return isStudent ? R.mipmap.ic_work_corrected : R.mipmap.ic_work_wait_to_correct;
            case 3:
                return isStudent ? R.mipmap.ic_work_overdue : 0;
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks RedEnvelopeUtils for red envelope code 13 on each resume, the same code requested
        // after a publish succeeds.
        RedEnvelopeUtils.getRedEnvelope(getActivity(), 13);
    }

    /**
     * The label is updated before the refresh, so the new isAll value goes out with the reloaded
     * list.
     */
    private void switchWorkStatus() {
        refreshCommitSwitcher();
        mRvWorkList.refresh();
    }

    /**
     * Does nothing until initViews has bound the toggle. The label is the role's word followed by
     * the count; for example, a count of 5 gives "(5)" after the word. Teachers see a different
     * word than students and parents.
     */
    private void refreshCommitSwitcher() {
        if (null == mCommitSwitcher) {
            return;
        }
        int imgId = isSwitchAll ? R.mipmap.hw_ic_list_work_all : R.mipmap.hw_ic_home_work_commit;
        String text = LoginManager.getInstance().isTeacher() ? "未批改" : "未交";
        text = String.format("%s (%d)", text, mNoCheckCount);
        mCommitSwitcher.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
        mCommitSwitcher.setText(text);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.commit_switcher) {
            // Flipping the flag changes the isAll parameter of the next request from "" to "0" or
            // back.
            isSwitchAll = !isSwitchAll;
            switchWorkStatus();
        } else if (vId == R.id.tv_homework_smartWork) {
            jumpToCreateHomeWork(FAB_MENU_ID_ASSIGN_SMART_WORK);
        } else if (vId == R.id.tv_homework_homework) {
            jumpToCreateHomeWork(FAB_MENU_ID_ASSIGN_HOME_WORK);
        } else if (vId == R.id.tv_homework_flipWork) {
            jumpToCreateHomeWork(FAB_MENU_ID_ASSIGN_FLIP_WORK);
        } else if (vId == R.id.tv_homework_quickwork) {
            jumpToCreateHomeWork(FAB_MENU_ID_ASSIGN_JIAOFU_WORK);
        } else if (vId == R.id.tv_top_filter) {
            doAction(ACTION_START_FILTER, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CREATE_HOME_WORK:
                if (resultCode == Activity.RESULT_OK) {
                    mRvWorkList.refresh();
                }
                break;
            case RC_WRONG_COACH:
                //去做过后 刷新一下列表
                if (resultCode == Activity.RESULT_OK) {
                    mRvWorkList.refresh();
                }
                break;
            case COACH_REQUEST_CODE:
            case COACH_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mRvWorkList.refresh();
                }
                break;
            case REQUEST_FILTER_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mSubjectList = data.getStringArrayListExtra("PARAM_SUBJECT");
                    mWorkTypeList = data.getStringArrayListExtra("PARAM_WORK_TYPE_LIST");
                    mClassList = data.getStringArrayListExtra("PARAM_CLASS_LIST");
                    mDbVersion = data.getStringExtra("PARAM_DB_VERSION");
                    mRvWorkList.refresh();
                }
                break;
        }
    }


    /**
     * Takes the count with toIntForServer and refreshes the toggle label. Each item then gets a
     * group label built from its pubTime milliseconds: the weekday name, a newline, then the date
     * name wrapped in a <small> tag.
     */
    void bindList(RE_GetWorkInfos response) {
        //设置未交 已交 的任务数量
        mNoCheckCount = ConvertUtil.toIntForServer(response.getNoCheckCount());
        refreshCommitSwitcher();
        if (!CommonUtil.isEmpty(response.getWorkInfos())) {
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < response.getWorkInfos().size(); i++) {
                M_WorkInfos item = response.getWorkInfos().get(i);
                calendar.setTimeInMillis(ConvertUtil.toLong(item.getPubTime()));
                item.setGroupPublishTime(String.format("%s\n<small>%s</small>", DateUtil.getWeekDayName(calendar), DateUtil.getDateName(calendar)));
            }
        }
        // The helper was told in getWorkInfoList whether this page is a refresh or a load-more.
        // The empty view is checked afterwards against the adapter's resulting data.
        mRecyclerViewHelper.handleDataSuccess(response.getWorkInfos());
        refreshEmptyView();
    }

    /**
     * Loads one page. isHis captures the phase at call time, so each callback acts on the phase of
     * its own request even after mIsHistoryData changes.
     */
    private void getWorkInfoList(final boolean isLoadMore) {
        mRecyclerViewHelper.setIsRefresh(!isLoadMore);
        String timeStamp = getTimeStamp(isLoadMore);
        final boolean isHis = mIsHistoryData;
        // "" asks for all items and "0" for the toggled subset.
        String isAll = isSwitchAll ? "" : "0";
        ReqCallBackV2<RE_GetWorkInfos> callBack = new ReqCallBackV2<RE_GetWorkInfos>() {
            @Override

            public void onReqSuccess(RE_GetWorkInfos rE_GetWorkInfosResult) {
                // On an empty page during a refresh, the adapter is cleared so stale rows don't
                // remain.
                boolean isEmpty = CommonUtil.isEmpty(rE_GetWorkInfosResult.getWorkInfos());
                if (isEmpty) {
                    if (mRecyclerViewHelper.isRefreshing()) {
                        mWorkInfoAdapter.clear();
                    }
                }
                // True only for a non-empty first page of fewer than 10 items. A short page
                // reached by load-more does not trigger the switch; only an empty one does.
                boolean canLoadMore = !isLoadMore && !isEmpty && rE_GetWorkInfosResult.getWorkInfos().size() < 10;
                // 当前数据为空或不足一页时，继续加载历史数据
                if ((isEmpty || canLoadMore) && !isHis) {
                    mIsHistoryData = true;
                    if (canLoadMore) {
                        bindList(rE_GetWorkInfosResult);
                    }
                    mWorkInfoAdapter.notifyDataSetChanged();
                    mRecyclerViewHelper.completeAnim();
                    getWorkInfoList(true);
                    return;
                }
                bindList(rE_GetWorkInfosResult);
                // Only an empty load-more in the history phase ends paging; an empty current-phase
                // page switches to history above instead.
                if (isLoadMore && isHis && isEmpty) {
                    mRvWorkList.noMoreLoading();
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mRecyclerViewHelper.handCacheDataFail(errCode, errMessage);
            }
        };
        // Teacher and student requests take the same arguments: the history flag goes out as "1"
        // or "0", followed by a constant "0".
        String studentSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        if (LoginManager.getInstance().isTeacher()) {
            mRecyclerViewHelper.query(Api.ready.getTeacherWorkInfos(
                    timeStamp,
                    getStudentId(),
                    isAll,
                    mWorkTypeList,
                    mSubjectList,
                    mClassList,
                    isHis ? "1" : "0",
                    "0",
                    studentSchoolId,
                    mDbVersion),
                    callBack);
        } else {
            mRecyclerViewHelper.query(Api.ready.getStudentWorkInfos(
                    timeStamp,
                    getStudentId(),
                    isAll,
                    mWorkTypeList,
                    mSubjectList,
                    mClassList,
                    isHis ? "1" : "0",
                    "0",
                    studentSchoolId,
                    mDbVersion),
                    callBack);
        }
    }

    /**
     * Acts only when the adapter has no data. The two tip views are looked up once from the empty
     * view and then cached. Students and parents see the student tip and their own text; teachers
     * get a different text with that tip hidden.
     */
    private void refreshEmptyView() {
        if (mWorkInfoAdapter == null || !CommonUtil.isEmpty(mWorkInfoAdapter.getData())) {
            return;
        }
        if (mEmptyTip == null && mRvWorkList.getEmptyView() != null) {
            mEmptyTip = UIUtils.findViewById(mRvWorkList.getEmptyView(), R.id.tip_text);
        }
        if (mEmptyStudentTip == null && mRvWorkList.getEmptyView() != null) {
            mEmptyStudentTip = UIUtils.findViewById(mRvWorkList.getEmptyView(), R.id.tip_view);
        }
        boolean isStudent = LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent();
        if (mEmptyTip != null) {
            mEmptyTip.setText(isStudent ? "暂无未交作业" : "暂无布置的作业");
        }
        if (mEmptyStudentTip != null) {
            mEmptyStudentTip.setVisibility(isStudent ? View.VISIBLE : View.GONE);
        }
        mRvWorkList.indicatorEmpty();
    }

    /**
     * A refresh, or an empty list, sends "0". A load-more sends the last loaded item's pubTime as
     * the paging cursor.
     */
    private String getTimeStamp(boolean isLoadMore) {
        String timeStamp = "0";
        if (isLoadMore && !CommonUtil.isEmpty(mWorkInfos)) {
            timeStamp = mWorkInfos.get(mWorkInfos.size() - 1).getPubTime();
        }
        return timeStamp;
    }

    @Override
    public void onErrorReLoadData() {

    }

    /**
     * All three observables are assigned together in registerObservable, so a null circleObs means
     * registration never ran and there is nothing to release.
     */
    private void unRegisterObservable() {
        if (null == circleObs) {
            return;
        }

        RxBusManager.getInstance().unregister(HomeWorkChangeEvent.class, circleObs);
        RedEnvelopeUtils.unRegisterObservable(redEnvelopeEventObservable);
        if (null != mChangeChildEventObservable) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
    }

    /**
     * Delivers events on the main thread because both handlers touch views and the adapter. A
     * change of child reloads the list for the newly selected child.
     */
    private void registerObservable() {
        circleObs = RxBusManager.getInstance()
                .register(HomeWorkChangeEvent.class);
        circleObs
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<HomeWorkChangeEvent>() {
                    @Override
                    public void call(final HomeWorkChangeEvent homeworkChangeEvent) {
                        dealHomeworkChange(homeworkChangeEvent);
                    }
                });
        redEnvelopeEventObservable = RedEnvelopeUtils.registerObservable(getActivity());
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                if (mRvWorkList != null) {
                    mRvWorkList.refresh();
                }
            }
        });
    }

    @Override
    public boolean isDelegate() {
        return true;
    }


    /**
     * Each upload task gets a full-width (MATCH_PARENT), 44dp progress row in the holder. The
     * row is tracked in mProgressUploadViews so removeView can find it by taskId.
     */
    private void uploadAssignRes(String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(getContext());
        progressUploadView.setDelegateTag(getClass().getName());
        progressUploadView.setTaskId(taskId);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        mLinearLayoutHolder.addView(progressUploadView);
        // A successful publish dismisses the loading dialog, requests red envelope code 13, and
        // reloads from the current phase so the new work appears. A failed publish only dismisses
        // the dialog.
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                dismissLoadingDlg();
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 13);
                mIsHistoryData = false;
                getWorkInfoList(false);
            }

            @Override
            public void onPublishFailed(String errMessage) {
                dismissLoadingDlg();
            }
        });
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        uploadAssignRes(task.getTaskId());
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        return getClass().getName();
    }

    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate view : mProgressUploadViews) {
            if (view.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(view);
                mLinearLayoutHolder.removeView((View) view);
                return taskId;
            }
        }
        return "";
    }

    /**
     * Linear scan that returns the first item with a matching work id, or null.
     */
    private M_WorkInfos getWorkInfoByHomeworkId(String id) {
        if (CommonUtil.isEmpty(mWorkInfos)) {
            return null;
        }
        for (M_WorkInfos info : mWorkInfos) {
            if (CommonUtil.equals(id, info.getWorkId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Updates the matching item in place instead of reloading. For example, a CORRECT event for an
     * item with correctStatus "0" and a count of 5 lowers the count to 4, updates the label and
     * sets the status to "1", so a repeated event changes nothing. TAKE leaves the count alone.
     * DELETE lowers the count only for an uncorrected item and removes it from the list. Unknown
     * ids are ignored.
     */
    private void dealHomeworkChange(HomeWorkChangeEvent homeworkChangeEvent) {

        if (homeworkChangeEvent == null) {
            return;
        }

        M_WorkInfos info = getWorkInfoByHomeworkId(homeworkChangeEvent.getHomeWorkId());
        if (info == null) {
            return;
        }

        switch (homeworkChangeEvent.getChangeType()) {
            case CORRECT:
                if ("0".equals(info.getCorrectStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                    info.setCorrectStatus("1");
                }
                break;
            case COMMIT:
                if ("0".equals(info.getSubStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                    info.setSubStatus("1");
                }
                break;
            case TAKE:
                if ("0".equals(info.getTakeWorkStatus())) {
                    info.setTakeWorkStatus("1");
                }
                break;
            case DELETE:
                if ("0".equals(info.getCorrectStatus())) {
                    mNoCheckCount--;
                    refreshCommitSwitcher();
                }
                mWorkInfos.remove(info);

                break;
        }
        mWorkInfoAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAssignHomeWorkEvent(AssignHomeWorkEvent event) {
        if (mRvWorkList != null) {
            mRvWorkList.refresh();
        }
    }

}
