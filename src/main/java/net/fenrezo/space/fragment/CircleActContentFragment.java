/*
 * Shows the posts published inside one circle activity as a refreshable, paged list, with a header
 * view that holds the activity's detail and join button. getActDetail loads the activity into
 * mPostDetailBean and mWrapperBean. getPostInfoList pages posts into mRE_postDetails, and
 * mTimeLine, the create time of the last loaded post, serves as the cursor for the next page.
 * RxBus streams registered in onCreate and EventBus subscribers registered in initViews update the
 * header and list items when posts or the activity change elsewhere, and onDestroy unregisters
 * both. The fragment also acts as an upload delegate: it adds a progress row per upload task and
 * reloads the detail or the list when publishing succeeds.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivityFileActivity;
import net.fenrezo.space.adapter.CircleAdapter;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.PostTopChangeEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.CircleActView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

/**
 * 圈子活动中所发的帖子列表
 */
public class CircleActContentFragment extends XLBaseFragment
        implements View.OnClickListener, OnRefreshLoadmoreListener, IUploadDelegate, LoadingIndicatorView.IListener {

    /**
     * Extra key under which doAction passes the list id, "4:" plus the post id, to the post-file
     * activity.
     */
    public static final String SPACE_ID = "space_id";
    /**
     * Bundle key for the detail screen; its value is true when the user has joined (join status
     * "1") or is an admin.
     */
    public static final String HAS_JOIN = "has_join";
    private static final String TAG = "CircleActContentFragment";
    private LoadingIndicatorView mLoadingIndicatorView;
    private LinearLayout mLlUploadHolder;
    private XLRecyclerView mXRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Post list given to the adapter; getIndex searches this list, and the index it returns is
     * used as the adapter position.
     */
    private List<RE_PostDetail.PostDetailBean> mRE_postDetails = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private CircleAdapter mAdapter;
    private CircleActView actView;
    private Observable<CircleListEvent> observable;
    private Observable<ActRefreshEvent> observableRefresh;
    private Observable<CircleActJoinEvent> mJoinObservable;

    /**
     * Taken from the isPublish flag of the latest list response; the host reads it through
     * isPublish().
     */
    private boolean isPublish;
    /**
     * Activity settings from the last successful detail request, null until then; join, item
     * clicks, the creator click and the POST_DELETE handler read it.
     */
    private M_ActivityBean mWrapperBean;
    private RE_PostDetail.PostDetailBean mPostDetailBean;
    /**
     * Id of the activity post, read from a CircleActActivity host; the detail request uses it as
     * is, and the list request uses "4:" plus it.
     */
    private String mPostId;
    /**
     * Set by doAction to false before opening the publish screen and to true before an edit;
     * addView hands it to uploadResources so a finished upload reloads either the detail or the
     * list.
     */
    private boolean mIsEdit;
    /**
     * Paging cursor: the create time of the last adapter item, cleared to "" whenever the first
     * page is reloaded.
     */
    private String mTimeLine;
    private BanHelper mBanHelper;
    /**
     * Kept so the list callback knows whether to jump to the top once a non-empty page arrives.
     */
    private boolean mIsScrollToTop;
    /**
     * One progress view per running upload task; it is returned to the upload manager and shrunk
     * by removeView.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();

    public CircleActContentFragment() {
        // Required empty public constructor
    }

    /**
     * Enables the base fragment's auto refresh before returning the instance.
     */
    public static CircleActContentFragment newInstance() {
        CircleActContentFragment fragment = new CircleActContentFragment();
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RxBus streams are registered here and unregistered in onDestroy, so they exist for
        // the fragment's whole life and not only while its views do.
        registerObservable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_act_content;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        // mPostId is set only for a CircleActActivity host; for any other host it stays null.
        Activity activity = getActivity();
        if (activity instanceof CircleActActivity) {
            mPostId = ((CircleActActivity) activity).getPostId();
        }
    }

    @Override
    protected void initViews() {
        mLlUploadHolder = bindView(R.id.ll_upload_holder_act);
        mXRecyclerView = bindView(R.id.xrc_circle);

        mLoadingIndicatorView = bindView(R.id.fr_circle_act_content);
        // The indicator shows loading in front of the list until getActDetail succeeds or fails.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mLoadingIndicatorView.loading();

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(mLinearLayoutManager);

        // 封禁显示
        mBanHelper = new BanHelper(rootView, getContext());
        mBanHelper.prepare();

        // The adapter receives mRE_postDetails and the ban helper; the true flag is passed through
        // to CircleAdapter unchanged.
        mAdapter = new CircleAdapter(mRE_postDetails, true, mBanHelper);
        mAdapter.setXLBaseFragment(this);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mAdapter);

        // The activity header is added after the adapter is attached, so it sits above the posts.
        actView = initActView();
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(actView);
        mXRecyclerView.setOnRefreshLoadmoreListener(this);
        // Starts the first list refresh once the refresh/load-more listener is in place.
        mXRecyclerView.refresh();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores clicks while no posts are loaded.
                if (CommonUtil.isEmpty(mRE_postDetails)) {
                    return;
                }
                RE_PostDetail.PostDetailBean postDetailBean = (RE_PostDetail.PostDetailBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", postDetailBean);
                // Reads mWrapperBean, which is set by the detail request.
                bundle.putBoolean(HAS_JOIN, mWrapperBean.getJoinStatus().equals("1") || mWrapperBean.isIsAdmin());
                bundle.putBoolean("PARAM_FROM_ACT", true);
                turnToActivity(CircleNewDetailActivity.class, bundle);
            }
        });

        // Paired with EventBusManager.unregister in onDestroy.
        EventBusManager.register(this);
    }

    /**
     * Builds the header with a 12dp bottom margin. A join click runs join(); a creator click opens
     * the space of mWrapperBean's user id.
     */
    private CircleActView initActView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(12));
        CircleActView actView = new CircleActView(getActivity());
        actView.setLayoutParams(layoutParams);
        actView.setListener(new CircleActView.IListener() {
            @Override
            public void onJoinClicked() {
                join();
            }

            @Override
            public void onCreatorClicked(String creatorId) {
                CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mWrapperBean.getUserId(), false);
            }
        });
        return actView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scene 17 is the same code that requestRedEnvelope receives after a new post is
        // published.
        RedEnvelopeUtils.getRedEnvelope(getActivity(), 17);
    }

    /**
     * Reloads the activity detail. A parent login sends the child's id as stuId, other logins send
     * null. Success hides the indicator even when the result is null, and failure shows the error
     * state, whose reload leads to onErrorReLoadData.
     */
    private void getActDetail() {
        String stuId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getPostDetail(mPostId, stuId).requestV2(this, new ReqCallBackV2<RE_PostDetail>() {
            @Override
            public void onReqSuccess(RE_PostDetail result) {
                mLoadingIndicatorView.success();
                if (null != result) {
                    mPostDetailBean = result.getPostDetail();
                    // mWrapperBean holds the activity settings used by join, the FAB and the
                    // counters. It and the header are only set when the detail is present.
                    if (null != mPostDetailBean) {
                        mWrapperBean = mPostDetailBean.getPostInfo().getActivity();
                        actView.bindData(result.getPostDetail());
                    }
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mLoadingIndicatorView.error(errCode, errMessage);
            }
        });

    }

    /**
     * Loads one page for list id "4:" plus mPostId; timeLine "0" asks for the first page. Callers
     * set the helper's refresh flag first, and on failure isRefreshing decides whether the refresh
     * or the load-more spinner is stopped.
     */
    private void getPostInfoList(final String timeLine, String schoolId, boolean isScrollToTop) {
        mIsScrollToTop = isScrollToTop;
        String stuId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        mRecyclerViewHelper.query(Api.ready.getPostInfoList("4:" + mPostId, timeLine, "", schoolId, stuId, ""), new ReqCallBackV2<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList result) {
                mRecyclerViewHelper.handleDataSuccess(result.getPostInfoList());
                mXRecyclerView.indicatorSuccess();

                isPublish = CommonUtil.isOne(result.getIsPublish());

                if (!CommonUtil.isEmpty(result.getPostInfoList())) {
                    // Example: after a 20-item page, item 19's create time becomes the cursor. An
                    // empty page leaves the previous cursor unchanged.
                    mTimeLine = mAdapter.getItem(mAdapter.getData().size() - 1).getPostInfo().getCreateTime();
                    if (mIsScrollToTop) {
                        mLinearLayoutManager.scrollToPosition(0);
                    }
                }

                // The host updates its FAB after isPublish has been set from this response.
                if (getActivity() instanceof CircleActActivity) {
                    ((CircleActActivity) getActivity()).changeFabStatus();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (mRecyclerViewHelper.isRefreshing()) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                ToastUtil.xToast(errorCode, "获取数据失败");
            }
        });
    }

    /**
     * The join callback shows a waiting-for-review state (event code 2) when the activity needs
     * checking (isCheck not zero); otherwise it shows joined (code 1).
     */
    private void join() {
        CircleUtils.join((XLBaseActivity) getActivity(), mPostId, new CircleUtils.Callback() {
            @Override
            public void callBack() {
                if (CommonUtil.isNotZero(mWrapperBean.getIsCheck())) {
                    actView.showWaiteCheck();
                    RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 2));
                } else {
                    actView.showJoined();
                    RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 1));
                }
                // This fragment also receives its own POST_JOIN event, which reloads the activity
                // detail and the post list.
                RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.POST_JOIN));
                RxBusManager.getInstance().post(new CircleActJoinEvent());
            }
        });
    }

    @Override
    public boolean doAction(String key, Object data) {
        // The FAB opens the post-file screen with request 1001 and treats later uploads as new
        // posts. Key "1004" expects data to be the edit Intent. ACTION_JOIN maps "2" to waiting
        // and "1" to joined and ignores other values. Every branch returns false.
        if (FabUtil.isFabClickCode(key)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CirclePostActivityFileActivity.class);
            intent.putExtra("postId", mPostId);
            if (mWrapperBean != null) {
                intent.putExtra("addVideo", mWrapperBean.getAddVideo());
                intent.putExtra("space_name", mWrapperBean.getTopic());
            }
            intent.putExtra(SPACE_ID, "4:" + mPostId);
            startActivityForResult(intent, 1001);
            mIsEdit = false;
        } else if (key.equals("1004")) {      // 编辑活动
            mIsEdit = true;
            startActivityForResult((Intent) data, 1004);
        } else if (key.equals("ACTION_JOIN")) {
            if ("2".equals(data)) {
                actView.showWaiteCheck();
            } else if ("1".equals(data)) {
                actView.showJoined();
            }
        }
        return false;
    }

    /**
     * Reloads page one and scrolls to the top when the new page is non-empty.
     */
    private void refreshPostList() {
        mRecyclerViewHelper.setIsRefresh(true);
        mTimeLine = "";   //加载第一页的时候传空
        getPostInfoList("0", "0", true);
    }


    @Override
    public void onLoadmore(RefreshLayout xRefreshView) {
        mRecyclerViewHelper.setIsRefresh(false);
        // Requests the page after the last loaded post, using mTimeLine as the cursor.
        getPostInfoList(mTimeLine, "0", false);
    }

    @Override
    public void onRefresh(RefreshLayout xRefreshView) {
        refreshPostList();
    }

    /**
     * Three RxBus streams, each handled on the main thread: post edits, activity refresh requests
     * and join results.
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance()
                .register(CircleListEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent circleListEvent) {
                        // Handles only type 4 events; a post id that is not in the list is
                        // ignored.
                        if (circleListEvent.getType() != 4) {
                            return;
                        }
                        String postId = circleListEvent.getPostId();
                        int index = getIndex(postId);
                        if (index == -1) return;
                        if (null != circleListEvent.getPostDetailBean()) {
                            // Merges the changed bean into the existing item through SpaceUtils
                            // and replaces it in place.
                            mAdapter.setData(index, SpaceUtils.preHandlePostChanged(mAdapter.getItem(index), circleListEvent.getPostDetailBean()));
                        }
                    }
                });

        observableRefresh = RxBusManager.getInstance()
                .register(ActRefreshEvent.class);
        observableRefresh.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActRefreshEvent>() {
                    @Override
                    public void call(ActRefreshEvent refreshEvent) {
                        // 退出活动，刷新舞台
                        if (refreshEvent.getType() == CircleActActivity.POST_DELETE) {
                            // Lowers the member count held as a string, for example "10" to "9",
                            // and rebinds the header without a server request.
                            mWrapperBean.setUserCount(ConvertUtil.toIntForServer(mWrapperBean.getUserCount()) - 1 + "");
                            mPostDetailBean.getPostInfo().setActivity(mWrapperBean);
                            actView.bindData(mPostDetailBean);
                        } else if (refreshEvent.getType() == CircleActActivity.POST_JOIN) {
                            // 刷新活动详情
                            getActDetail();
                            // 添加到列表
                            refreshPostList();
                        } else if (refreshEvent.getType() == CircleActActivity.POST_EDIT) {
                            // 刷新活动详情
                            getActDetail();
                        } else {
                            refreshPostList();
                        }
                    }
                });

        mJoinObservable = RxBusManager.getInstance()
                .register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleActJoinEvent>() {
            @Override
            public void call(CircleActJoinEvent event) {
                // Reloads the detail only for join events triggered by this user that carry a
                // non-empty pass list.
                if (!CommonUtil.isEmpty(event.mPassPeopleList) && event.type == CircleActJoinEvent.TYPE_TRIGGER_BY_SELF) {
                    getActDetail();
                }
            }
        });
    }

    /**
     * No thread mode is given, so this uses EventBus's default posting mode. Only circleType 4
     * deletions remove an item.
     */
    @Subscribe
    public void onDeleteAct(CircleDeleteEvent event) {
        if (event.circleType != 4) {
            return;
        }
        int index = getIndex(event.postId);
        if (index == -1) {
            return;
        }
        mAdapter.remove(index);
    }

    /**
     * Changes the bean's collect status without notifying the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChangeEvent(CollectChangeEvent event) {
        int index = getIndex(event.postId);
        if (index == -1) {
            return;
        }
        RE_PostDetail.PostDetailBean item = CommonUtil.getItem(mRE_postDetails, index);
        if (item == null || item.getPostInfo() == null) {
            return;
        }
        item.getPostInfo().setCollectStatus(event.getCollectStatus());
    }

    /**
     * When the item has no post info, the whole list is reloaded; otherwise the mark is set and
     * the item is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleEssenceEvent(CirCleEssenceEvent event) {
        int index = getIndex(event.postId);
        if (index >= 0) {
            RE_PostDetail.PostDetailBean item = CommonUtil.getItem(mRE_postDetails, index);
            if (item == null || item.getPostInfo() == null) {
                refreshPostList();
            } else {
                item.getPostInfo().setMark(event.getMark());
                mAdapter.notifyActualItemChanged(index);
            }
        }
    }

    /**
     * Any pin change reloads the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostTopChangeEvent(PostTopChangeEvent event) {
        refreshPostList();
    }

    /**
     * Linear search by post id; returns -1 when the post is absent, and every caller stops on -1.
     */
    private int getIndex(String postId) {
        for (int i = 0; i < mRE_postDetails.size(); i++) {
            if (postId.equals(mRE_postDetails.get(i).getPostInfo().getPostId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each stream is unregistered under the class it was registered with.
        RxBusManager.getInstance().unregister(CircleListEvent.class, observable);
        RxBusManager.getInstance().unregister(ActRefreshEvent.class, observableRefresh);
        RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);

        EventBusManager.unregister(this);
    }

    /**
     * The base fragment's data binding loads only the activity detail; the list is loaded by the
     * refresh.
     */
    @Override
    public void bindDatas() {
        getActDetail();
    }

    /**
     * Acts only for a CircleActActivity host. It asks the host to reload with false, puts the
     * indicator back into loading, then reloads the detail and refreshes the list.
     */
    @Override
    public void onErrorReLoadData() {
        if (getActivity() instanceof CircleActActivity) {
            ((CircleActActivity) getActivity()).getActDetail(false);
            mLoadingIndicatorView.loading();
            getActDetail();
            mXRecyclerView.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode: a 1001 result reloads the list, and a 1004
        // result reloads the detail both here and in the host with true.
        switch (resultCode) {
            case 1001:
                refreshPostList();
                break;
            case 1004:
                getActDetail();
                ((CircleActActivity) getActivity()).getActDetail(true);
                break;
        }
    }

    /**
     * Adds a 44dp progress row tagged with this class name and the task id. On success an edit
     * reloads the detail here and in the host; a new post reloads page one without scrolling,
     * posts POST_IMG_VIDEO when that is the post type, and requests the red envelope. Either
     * outcome dismisses the loading dialog.
     */
    private void uploadResources(String taskId, final boolean isEdit, final int postType) {

        final ProgressUploadView progressUploadView = new ProgressUploadView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
        progressUploadView.setLayoutParams(layoutParams);
        progressUploadView.setDelegateTag(getClass().getName());
        progressUploadView.setTaskId(taskId);
        mLlUploadHolder.addView(progressUploadView);

        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result reResult) {
                dismissLoadingDlg();
                if (isEdit) {
                    MobclickAgent.onEvent(getActivity(), "circleEvent");
                    //刷新活动详情
                    getActDetail();
                    // 刷新圈子
                    ((CircleActActivity) getActivity()).getActDetail(true);
                } else {
                    MobclickAgent.onEvent(getContext(), "circleEvent");
                    mRecyclerViewHelper.setIsRefresh(true);
                    mTimeLine = "";
                    getPostInfoList("0", "0", false);
                    // POST_IMG_VIDEO is not POST_EDIT, POST_JOIN or POST_DELETE, so subscribers like
                    // this one take the default branch and refresh the post list.
                    if (CircleActActivity.POST_IMG_VIDEO == postType) {
                        RxBusManager.getInstance().post(new ActRefreshEvent(CircleActActivity.POST_IMG_VIDEO));
                    }
                    RedEnvelopeUtils.requestRedEnvelope(getActivity(), 17);
                }
            }

            @Override
            public void onPublishFailed(String errorInfo) {
                dismissLoadingDlg();
            }
        });
    }

    public boolean isPublish() {
        return isPublish;
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        // The task tag is cast to int as the post type, and the full list of progress views is
        // returned.
        uploadResources(uploadTask.getTaskId(), mIsEdit, (int) uploadTask.getTag());
        return mProgressUploadViews;
    }

    @Override
    public String removeView(String taskId) {
        // Returns right after removing the match, so the loop never continues over the changed
        // list. Returns "" when no view has the id.
        for (IUploadViewDelegate viewDelegate : mProgressUploadViews) {
            if (viewDelegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(viewDelegate);
                mLlUploadHolder.removeView((View) viewDelegate);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        // Matches the delegate tag set on each progress view in uploadResources.
        return getClass().getName();
    }

    @Override
    public boolean isDelegate() {
        return true;
    }
}
