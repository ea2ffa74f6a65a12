/*
 * Shows one circle post with its comments and lets the user comment, reply, delete, report and
 * ban. The post arrives either as a serialized bean under "data" or, from a notification, as an id
 * only; in both cases the full detail is fetched from the server, and the header view is chosen by
 * post type. Comments are paged by a timeline cursor, which is the create time of the last loaded
 * comment. Pull-to-refresh reloads the whole detail, load-more asks for comments after the cursor,
 * and each request blocks or cancels the other. Local changes are broadcast through RxBus, and
 * EventBus and RxBus events from other screens update or close this one.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.EvaluationAdapter;
import net.fenrezo.space.dialog.PraiseUserListDialog;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.PostTopChangeEvent;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.space.model.IconBean;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.SendCommentBean;
import net.fenrezo.space.model.SpaceJoinEvent;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_GetMoreEvaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleItemMoreOperatorHelper;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.ReportHelper;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.CircleCommentPanelView;
import net.fenrezo.space.view.SpaceNotJoinView;
import net.fenrezo.space.view.circle.CircleActivityView;
import net.fenrezo.space.view.circle.CircleDeleteItemView;
import net.fenrezo.space.view.circle.CircleImageVideoView;
import net.fenrezo.space.view.circle.CircleItemView;
import net.fenrezo.space.view.circle.CircleShareView;
import net.fenrezo.space.view.circle.CircleVoteView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.Observable;

/**
 * The activity is its own refresh, load-more, error-reload, comment-result (IComment),
 * upload-delegate and join-helper listener, so all these callbacks land on the fields below.
 */
@XLRouteAnno("circle/circleDetail")
public class CircleNewDetailActivity extends XLBaseNotifyActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, IAction
        , IUploadDelegate, ILoadingIndicatorImp.IListener, IComment, SelfSpaceJoinHelper.ISelfSpaceJoinInterface {
    /**
     * Intent extra key; when true, the header is bound with the same flag that a range of "4"
     * sets.
     */
    public static final String PARAM_FROM_ACT = "PARAM_FROM_ACT";

    /**
     * Paging cursor: "0" means from the start; otherwise it is the createTime of the last adapter
     * item, set by refreshTimeLine and sent by getMoreEvaluation.
     */
    private String mTimeLine = "0";
    /**
     * Handed to the adapter constructor, then reassigned to each page that is fetched, so
     * afterwards it holds the last page rather than the adapter's data.
     */
    private List<M_Evaluation> mEvaluations = new ArrayList<>();

    private EvaluationAdapter mEvaluationAdapter;
    private XLRecyclerView mXRecyclerView;
    /**
     * Reply target (comment id and its author), filled by showCommentWindow, sent by doCommand and
     * then reset to "".
     */
    private String mEvaluationId;
    private String mEvaUserId;
    private CircleItemView mCircleItemView;
    /**
     * In-flight request handles; each callback sets its own handle back to null, so a non-null
     * value means that request is still pending.
     */
    private XLCall mSplitPageCommentCall;
    private XLCall mGetPostDetailCall;
    private M_Evaluation mCurrentEvaluationObj;

    private SingleCommentWindowView mSingleCommentWindowView;
    private CircleCommentPanelView mCircleCommentPanelView;


    private ImageView mTitleRightImageView;
    /**
     * True when the post's range is "4"; ORed with mIsFromActActivity on every bindData call.
     */
    private boolean mIsShareRangeAct;

    private ReportHelper mReportHelper;
    private BanHelper mBanHelper;

    /**
     * Both flags are recomputed by showComment after each detail load and are read when the
     * comment menu is built.
     */
    private boolean canReply;
    private boolean canBan;

    private String schoolId;

    private boolean mIsFromActActivity;
    private String postId;
    /**
     * Read from the "has_join" extra, default true; a false value keeps the comment panel hidden
     * in showComment.
     */
    private boolean hasJoin = true;//用于圈子设置，是否已加入该圈子

    /**
     * Kept so that onDestroy can unregister exactly these subscriptions.
     */
    private Observable<CircleEvent> observable;
    private Observable<CircleListEvent> observableList;
    private LinearLayout mLlUploadHolder;
    private List<IUploadViewDelegate> mProgressUploadViews;
    /**
     * mPostInfo is the post info of mPostInfoDetail; a successful detail load replaces both
     * together.
     */
    private RE_PostDetail.PostDetailBean mPostInfoDetail;
    private RE_PostDetail.PostDetailBean.PostInfoBean mPostInfo;
    /**
     * Set true by onRefresh and false by onLoadMore; getMoreEvaluation uses it to choose between
     * ending a refresh and ending a load-more.
     */
    private boolean isNew;

    private SpaceNotJoinView mSpaceNotJoinView;
    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;

    /**
     * Only the "data" extra is set, so "has_join" and PARAM_FROM_ACT keep their defaults of true
     * and false.
     */
    public static void show(Context context, RE_PostDetail.PostDetailBean postInfoDetailBean) {
        Intent intent = new Intent(context, CircleNewDetailActivity.class);
        intent.putExtra("data", postInfoDetailBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_circle_detail);
        // Both bus registrations are undone in onDestroy.
        registerObservable();
        EventBusManager.register(this);
        setStatusBarColor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mReportHelper is created in initViews, so these lifecycle calls rely on initViews having
        // run first.
        mReportHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReportHelper.onResume();
    }

    /**
     * Both subscriptions deliver on the main thread, so the handlers below can touch views
     * directly.
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(CircleEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleEvent>() {
                    @Override
                    public void call(CircleEvent circleEvent) {
                        updateView();
                    }
                });
        observableList = RxBusManager.getInstance().register(CircleListEvent.class);
        observableList.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<CircleListEvent>() {
                    @Override
                    public void call(CircleListEvent list) {
                        // Only ACT_REFRESH matters here; the TYPE_UPDATE and type 4 events that
                        // updateView posts are ignored by this screen.
                        if (list.getType() == CircleListEvent.ACT_REFRESH) {
                            if (isFinishing()) {
                                return;
                            }
                            RE_PostDetail.PostDetailBean bean = list.getPostDetailBean();
                            // Events for another post are dropped. A null bean or a bean without
                            // post info passes through and is stored, and the rebind below is then
                            // skipped; mPostInfo is not reassigned here.
                            if (bean != null && bean.getPostInfo() != null
                                    && !CommonUtil.equals(bean.getPostInfo().getPostId(), postId)) {
                                return;
                            }
                            mPostInfoDetail = bean;
                            if (mPostInfoDetail != null && mCircleItemView != null) {
                                mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
                            }
                        }
                    }
                });
    }


    @Override
    protected void initParams() {
        super.initParams();
        // Created here because initViews registers the apply button on it.
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this);
        mSelfSpaceJoinHelper.setISelfSpaceJoinInterface(this);
        // From a notification only the id and schoolId are known, so mPostInfoDetail stays null
        // and initViews shows the loading indicator.
        if (mIsFromNotification) {
            postId = getNotifyId();
            //增加扩展字段
            schoolId = getNotifyParam("schoolId");
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mPostInfoDetail = (RE_PostDetail.PostDetailBean) bundle.getSerializable("data");
                if (mPostInfoDetail != null) {
                    mPostInfo = mPostInfoDetail.getPostInfo();
                    if (mPostInfo != null) {
                        postId = mPostInfo.getPostId();
                        schoolId = mPostInfo.getSchoolId();
                    }

                }
                hasJoin = bundle.getBoolean("has_join", true);
                mIsFromActActivity = bundle.getBoolean(PARAM_FROM_ACT, false);
            }
        }

    }

    /**
     * 根据postType类型获取对于的headView
     */
    private void getHeadView(RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean) {
        //headView只需要初始化一次即可
        if (mCircleItemView != null) {
            return;
        }
        // The header is built once; later calls return early, so its view class is fixed by the
        // first data even if the post type or deletion status changes afterwards.
        if (isHadPostDeleted()) {//主贴已经删除，展示被删除帖子
            mCircleItemView = new CircleDeleteItemView(this);
        } else {
            // Each group of type codes maps to one header class, and unknown codes fall back to
            // CircleItemView. The type must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (postInfoBean.getPostType()) {
                case "0":
                    mCircleItemView = new CircleItemView(this);
                    break;
                case "2":
                case "1":
                case "7":
                    mCircleItemView = new CircleImageVideoView(this);
                    break;
                case "4":
                case "5":
                    mCircleItemView = new CircleShareView(this);
                    break;
                case "6":
                    mCircleItemView = new CircleActivityView(this);
                    break;
                case "3":
                    mCircleItemView = new CircleVoteView(this);
                    break;
                default:
                    mCircleItemView = new CircleItemView(this);
                    break;
            }
        }
        // The per-post "more" dot is hidden; post operations are reached through the action-bar
        // right image instead (showOperate).
        mCircleItemView.getCircleTittleView().setDotMoreVisible(android.view.View.GONE);
        // This needs mEvaluationAdapter to exist, which is why initViews creates the adapter
        // before any call here.
        mEvaluationAdapter.addHeaderView(mCircleItemView);
    }

    @Override
    protected void initViews() {
        mProgressUploadViews = new ArrayList<>();
        mLlUploadHolder = bindView(R.id.ll_upload_holder_circle_comment);

        mXRecyclerView = bindView(R.id.xrc_circle_detail);
        mXRecyclerView.setErrorReloadListener(this);
        mSingleCommentWindowView = bindView(R.id.rl_circle_comment);
        XLActionbarLayout actionBar = bindView(R.id.xl_circle_bar);
        mCircleCommentPanelView = bindView(R.id.ll_comment_circle);
        // Students and parents get a comment panel without video attachments.
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            //学生、家长不显示视频
            mCircleCommentPanelView.setVideoEnable(false);
        }
        mSpaceNotJoinView = bindView(R.id.ll_space_notJoin);
        // This replaces the view bound above with the panel's own comment window; setAction and
        // clearFocus below act on this one.
        mSingleCommentWindowView = mCircleCommentPanelView.getSingleCommentWindowView();

        //关注 申请加圈子
        mSelfSpaceJoinHelper.registerView(mSpaceNotJoinView.getTvApply());

        // postId must already be set by initParams; when the activity is opened from a
        // notification it is the notify id.
        mEvaluationAdapter = new EvaluationAdapter(mEvaluations, postId);
        mXRecyclerView.setAdapter(mEvaluationAdapter);
        // Sending from the comment window calls doCommand on this activity.
        mSingleCommentWindowView.setAction(this);
        mSingleCommentWindowView.clearFocus();

        mEvaluationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped comment is kept and its action menu is opened.
                mCurrentEvaluationObj = (M_Evaluation) adapter.getItem(position);
                showCircleDialog(mCurrentEvaluationObj, CircleNewDetailActivity.this);
            }
        });

        mXRecyclerView.setOnRefreshListener(this);
        mXRecyclerView.setOnLoadMoreListener(this);

        mTitleRightImageView = actionBar.getTitleRightImageView();
        mTitleRightImageView.setVisibility(android.view.View.VISIBLE);

        // A bean passed in the intent is drawn at once, and the fetch below then replaces it with
        // server data.
        if (mPostInfoDetail != null) {
            // Unlike the null-tolerant comparison in the detail callback, this assumes the passed
            // bean has post info with a non-null range.
            mIsShareRangeAct = mPostInfoDetail.getPostInfo().getRange().equals("4");
            //有效数据
            //初始化头布局
            getHeadView(mPostInfo);
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
            mXRecyclerView.scrollTo(0, 0);
            // Preloaded comments are skipped for a deleted post, so only the deleted-post header
            // shows.
            if (!CommonUtil.isEmpty(mPostInfo.getEvaluation()) && !isHadPostDeleted()) {
                mEvaluations = mPostInfo.getEvaluation();
                mEvaluationAdapter.addAll(mEvaluations);
                refreshTimeLine();
                mEvaluationAdapter.notifyDataSetChanged();
            }
            showComment();
            showSpaceView();
        } else {
            // Without a bean there is nothing to draw yet, so the loading indicator stays until
            // getPostDetail answers.
            mXRecyclerView.indicatorLoading();
        }
        // Always fetched, even when a bean was passed, so counts, statuses and comments come from
        // the server.
        getPostDetail(postId);

        mReportHelper = new ReportHelper(this);
        mBanHelper = new BanHelper(rootView, this);
        mReportHelper.prepare();
        mBanHelper.prepare();
        mCircleCommentPanelView.prepare(this);

    }

    private void showComment() {
        boolean hadPostDeleted = isHadPostDeleted();
        // The panel is shown only when all four hold: the user has joined, the server allows the
        // logged-in user to comment, the post is not deleted, and no publish limit applies.
        // canReply mirrors that outcome.
        if (hasJoin && mPostInfo.isEvaByLoginUser() && !hadPostDeleted && !CircleLimitHelper.isPublishCommentLimit()) {
            changeCircleCommentPanelVisible(true);
            canReply = true;
        } else {
            changeCircleCommentPanelVisible(false);
            canReply = false;
        }
        // Banning is offered only when isBannedTalk is one.
        canBan = CommonUtil.isOne(mPostInfo.getIsBannedTalk());
    }

    private boolean isHadPostDeleted() {
        // A deleted post has status zero; with no detail loaded yet, the post counts as not
        // deleted.
        return mPostInfoDetail != null && CommonUtil.isZero(mPostInfoDetail.getStatus());
    }

    private void getPostDetail(String postId) {
        // A parent's id is sent only for the parent role; everyone else sends null.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // A pending load-more is cancelled, because this reload clears the list and its page would
        // otherwise be appended to the new data; getMoreEvaluation also refuses to start while
        // this call is pending.
        if (mSplitPageCommentCall != null && !mSplitPageCommentCall.isCanceled()) {
            mSplitPageCommentCall.cancel();
            mSplitPageCommentCall = null;
        }
        mGetPostDetailCall = Api.ready.getPostDetail(postId, parentId).requestV2(this, new ReqCallBackV2<RE_PostDetail>() {
            @Override
            public void onReqSuccess(RE_PostDetail result) {
                mGetPostDetailCall = null;
                // A null body shows the empty indicator and leaves the current data untouched.
                if (result == null) {
                    mXRecyclerView.indicatorEmpty();
                } else {
                    mXRecyclerView.indicatorSuccess();
                    mPostInfoDetail = result.getPostDetail();

                    //空间绑定数据
                    mPostInfo = mPostInfoDetail.getPostInfo();
                    mIsShareRangeAct = CommonUtil.equals(mPostInfo.getRange(), "4");
                    // The join helper gets the server's apply status, apply permission and space
                    // id before showSpaceView decides what to show.
                    mSelfSpaceJoinHelper.setAttention(mPostInfo.getApplyStatus());
                    mSelfSpaceJoinHelper.setIsCanApply(mPostInfo.getIsCanApply());
                    mSelfSpaceJoinHelper.setSpaceId(mPostInfo.getSpaceId());
                    // This runs before showComment at the end of the callback, which sets the
                    // final visibility of the comment panel.
                    showSpaceView();

                    // When the screen was opened with only an id, the header is created here on
                    // the first successful load.
                    if (mCircleItemView == null) {
                        getHeadView(mPostInfo);
                    }
                    mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);

                    mXRecyclerView.scrollTo(0, 0);
                    //刷新完成
                    mXRecyclerView.refreshComplete();
                    // Clearing first makes a reload replace the comments rather than append them.
                    // refreshTimeLine runs only when comments were added; otherwise the cursor
                    // keeps its earlier value, which onRefresh sets to "0" beforehand.
                    mEvaluationAdapter.clear();
                    if (!CommonUtil.isEmpty(mPostInfoDetail.getPostInfo().getEvaluation()) && !isHadPostDeleted()) {
                        mEvaluationAdapter.addAll(mPostInfoDetail.getPostInfo().getEvaluation());
                        refreshTimeLine();
                    }
                    // The post bean is given the adapter's list so that the detail broadcast by
                    // updateView carries the loaded comments.
                    mPostInfo.setEvaluation(mEvaluationAdapter.getData());
                    mEvaluationAdapter.notifyDataSetChanged();
                    //控制评论按钮是否显示
                    showComment();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the composer is hidden and the error indicator shows the server code
                // and message; a retry goes through onErrorReLoadData.
                mGetPostDetailCall = null;
                mXRecyclerView.refreshComplete();
                changeCircleCommentPanelVisible(false);
                mXRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    private void getMoreEvaluation(String timeLine, String postId) {
        // No paging while a full reload is pending, because that reload will reset the list and
        // the cursor anyway.
        if (mGetPostDetailCall != null && !mGetPostDetailCall.isCanceled()) {
            return;
        }
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        mSplitPageCommentCall = Api.ready.getMoreEvaluation(timeLine, postId, parentId).requestV2(this, new ReqCallBackV2<RE_GetMoreEvaluation>() {
            @Override
            public void onReqSuccess(RE_GetMoreEvaluation result) {
                mSplitPageCommentCall = null;
                mXRecyclerView.indicatorSuccess();

                // The field now holds only this page, not the whole list.
                mEvaluations = result.getEvaluationList();
                // An empty page, or a deleted post, ends paging: a refresh just completes, while a
                // load-more shows "no more" and then completes.
                if (CommonUtil.isEmpty(mEvaluations) || isHadPostDeleted()) {
                    //如果是下拉刷新应该显示为数据全部加载
                    if (isNew) {
                        //直接刷新完成隐藏即可
                        mXRecyclerView.refreshComplete();
                    } else {
                        //提示没有更多，并且隐藏
                        mXRecyclerView.noMoreLoading();
                        mXRecyclerView.loadMoreComplete();
                    }
                } else {
                    // A non-empty page is appended and the cursor moves to its last item; if that
                    // comment's createTime is "T", the next load-more sends "T".
                    mXRecyclerView.loadMoreComplete();
                    mEvaluationAdapter.addAll(mEvaluations);
                    refreshTimeLine();
                    mEvaluationAdapter.notifyDataSetChanged();
                }
                // This assumes mPostInfo is already set, meaning a detail load has succeeded
                // before paging.
                mPostInfo.setEvaluation(mEvaluationAdapter.getData());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mSplitPageCommentCall = null;
                if (isNew) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                changeCircleCommentPanelVisible(false);
                mXRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // A retry reloads the whole detail, not just the comments.
        mXRecyclerView.indicatorLoading();
        getPostDetail(postId);
    }

    @Override
    public void handleComment(M_Evaluation evaluation) {
        // Without post info there are no counts or avatar list to update, so the new comment is
        // dropped.
        if (mPostInfo == null) {
            return;
        }
        mCircleCommentPanelView.hide();
        // New comments go to the top. The cursor comes from the last item, so it only changes if
        // the list was empty before.
        mEvaluationAdapter.add(0, evaluation);
        refreshTimeLine();
        mEvaluationAdapter.notifyDataSetChanged();
        SoftKeyboardUtil.hideSoftKeyboard(CircleNewDetailActivity.this);

        // The commenter's avatar is put at the front of the commenter list unless an equal
        // IconBean is already there; a missing list is created and stored on the post first.
        IconBean userImage = new IconBean();
        userImage.setIcon(evaluation.getUserHead());
        List<IconBean> evaUsers = mPostInfo.getEvaUsers();
        if (evaUsers == null) {
            evaUsers = new ArrayList<>();
            mPostInfo.setEvaUsers(evaUsers);
        }
        if (!evaUsers.contains(userImage)) {
            mPostInfo.getEvaUsers().add(0, userImage);
        }
        mPostInfo.setEvaluation(mEvaluationAdapter.getData());
        //更新数据
        mPostInfo.setEvaCount(ConvertUtil.toIntForServer(mPostInfo.getEvaCount()) + 1 + "");

        //评论变化，通知圈子列表页进行刷新
        updateView();
    }

    private void refreshTimeLine() {
        // The cursor is the createTime of the last adapter item; with items whose times are a, b,
        // c in that order it becomes c. An empty list or a null last item resets it to "0".
        if (CommonUtil.isEmpty(mEvaluationAdapter.getData())) {
            mTimeLine = "0";
        } else {
            M_Evaluation evaluation = mEvaluationAdapter.getItem(mEvaluationAdapter.getDataSize() - 1);
            if (evaluation != null) {
                mTimeLine = evaluation.getCreateTime();
            } else {
                mTimeLine = "0";
            }
        }
    }

    @Override
    public void handleDeleteComment(M_Evaluation evaluation) {
        // The comment is removed first, so the author scan below looks only at the remaining
        // comments.
        mEvaluationAdapter.removeItem(evaluation);
        mEvaluationAdapter.notifyDataSetChanged();
        mPostInfo.setEvaluation(mEvaluationAdapter.getData());
        refreshTimeLine();
        //更新数据
        boolean isDeleteUser = true;
        // The count is decremented the same way handleComment increments it, so "6" becomes "5".
        mPostInfo.setEvaCount(ConvertUtil.toIntForServer(mPostInfo.getEvaCount()) - 1 + "");
        // The author's avatar stays if they still have another comment here; userIds must be
        // non-null for equals.
        for (M_Evaluation evaluationOut : mPostInfo.getEvaluation()) {
            if (evaluationOut.getUserId().equals(evaluation.getUserId())) {
                isDeleteUser = false;
                break;
            }
        }
        // When no avatar list exists or the author still has comments, only the broadcast is
        // needed.
        if (CommonUtil.isEmpty(mPostInfo.getEvaUsers()) || !isDeleteUser) {
            updateView();
            return;
        }
        // The first avatar whose icon equals the removed comment's head URL is dropped; breaking
        // right after remove keeps the for-each from continuing over the changed list.
        for (IconBean icon : mPostInfo.getEvaUsers()) {
            if (icon.getIcon().equals(evaluation.getUserHead())) {
                mPostInfo.getEvaUsers().remove(icon);
                break;
            }
        }
        updateView();

    }

    @Override
    public void handleDeleteCircle() {
        //删除成功发送 EventBus 通知圈子列表页进行刷新
        EventBusManager.post(new CircleDeleteEvent(postId, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        RxBusManager.getInstance().post(new ActRefreshEvent(1007));
    }

    private void updateView() {
        // The header is redrawn only while the activity is alive and has a header.
        if (!isFinishing() && mCircleItemView != null) {
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
        }

        if (mPostInfoDetail == null || mPostInfoDetail.getPostInfo() == null) {
            return;
        }

        //如果当前圈子包含空间信息，更新空间列表圈子状态
        if (!CommonUtil.isEmpty(mPostInfoDetail.getPostInfo().getSpaceDTOs()) && mPostInfoDetail.getPostInfo().getSpaceDTOs().get(0).getSpaceId().startsWith("4:")) {
            RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, 4, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        } else {
            RxBusManager.getInstance().post(new CircleListEvent(postId, mPostInfoDetail, CircleListEvent.TYPE_UPDATE, ConvertUtil.toIntForServer(mPostInfo.getRange())));
        }
    }

    @Override
    protected void onDestroy() {
        // These undo the registrations made in onCreate.
        RxBusManager.getInstance().unregister(CircleEvent.class, observable);
        RxBusManager.getInstance().unregister(CircleListEvent.class, observableList);
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The left title icon closes the screen, and the right one opens the post operations menu.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            showOperate();
        }
    }

    private void showCommentWindow(String evaluation, String evaluationUserId, String hint) {
        // An empty hint keeps whatever hint the window already had.
        if (!TextUtils.isEmpty(hint)) {
            mSingleCommentWindowView.setHint(hint);
        }
        mEvaluationId = evaluation;
        mEvaUserId = evaluationUserId;
        // The id and author stored here are what doCommand sends as the reply target.
        mSingleCommentWindowView.focusAndShowKeyboard();
    }

    private void showCircleDialog(final M_Evaluation evaluation, final IComment commentDeleteInterface) {
        // The menu is not built when the activity is finishing, when there is no comment, or when
        // there is no content view to anchor it to.
        if (this.isFinishing()) {
            return;
        }

        if (evaluation == null) {
            return;
        }
        View v = findViewById(android.R.id.content);
        if (v == null) {
            return;
        }
        SoftKeyboardUtil.hideSoftKeyboard(CircleNewDetailActivity.this);
        BottomMenuDialog.Builder builder = BottomMenuDialog.from(this);
        //判断是否能回复评论
        if (canReply) {
            builder.addOption("回复", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    showCommentWindow(evaluation.getCommentId(), evaluation.getUserId(), "回复" + evaluation.getUserName());
                }
            });
        }
        // "View likes" appears only when the comment has at least one like.
        if (CommonUtil.moreThanZero(evaluation.getPraiseCount())) {
            builder.addOption("查看点赞", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    new PraiseUserListDialog(CircleNewDetailActivity.this, postId, evaluation.getCommentId()).show();
                }
            });
        }
        builder.addOption("举报", new BottomMenuOption.BottomMenuClickListener() {
            @Override
            public void onClick() {
                // A report is posted as an RxBus event carrying the comment id, not handled here.
                RxBusManager.getInstance().post(new CircleReportEvent(evaluation.getCommentId(), 2));
            }
        });
        if (canBan) {
            // The ban option is hidden on the current user's own comments; this needs a non-null
            // logged-in user id.
            if (!LoginManager.getInstance().getUserId().equals(evaluation.getUserId())) {
                builder.addOption("禁言", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        mBanHelper.showBanPopup(evaluation.getUserId(), 2,
                                mPostInfo.getPostId(), evaluation.getCommentId());
                    }
                });
            }
        }
        // Delete appears only when the server marks the comment as deletable, meaning a non-zero
        // canDelete.
        if (CommonUtil.isNotZero(evaluation.getCanDelete())) {
            builder.addOption("删除", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    //删除评论
                    delComment(getWindow().getDecorView(), evaluation, commentDeleteInterface);
                }
            });
        }
        builder.build().show();
    }

    /**
     * 删除评论
     */
    private void delComment(View v, final M_Evaluation evaluation, final IComment commentDeleteInterface) {
        new XLAlertPopup.Builder(this, v)
                .setTitle("确认删除")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setContent("确认删除该评论？")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View vDialog, boolean isSure) {
                        if (isSure) {
                            // Deletion runs only after the user confirms, and the result is
                            // reported to the IComment passed in, which here is this activity.
                            CircleUtils.deleteComment(CircleNewDetailActivity.this, evaluation, commentDeleteInterface);
                        }
                    }
                }).build()
                .show();
    }

    private void showOperate() {
        // The menu needs loaded detail and does nothing before it arrives.
        if (mPostInfoDetail == null) {
            return;
        }
        CircleItemMoreOperatorHelper operatorHelper = new CircleItemMoreOperatorHelper(mPostInfoDetail, mPostInfo, mTitleRightImageView, CircleNewDetailActivity.this, null);
        // The ban helper is passed on so that menu actions can use the same ban popup.
        operatorHelper.showOperateMenu(mBanHelper);
    }

    @Override
    public void doCommand(String key, Object content) {
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // The trimmed text is sent with the reply target (empty for a top-level comment), the
        // parent id and any attachments from the panel; content must be non-null for toString.
        CircleUtils.commentCircle(this, new SendCommentBean(postId, content.toString().trim(),
                mEvaluationId, mEvaUserId, parentId, mCircleCommentPanelView.getCommentResources()), CircleNewDetailActivity.this);

        //清除未发送实体
        mEvaluationId = "";
        mEvaUserId = "";
        mCircleCommentPanelView.clearTextAndResources();
        mCircleCommentPanelView.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handed to the panel's resource selection; other results
        // reach only the superclass.
        if (requestCode == 18 || requestCode == 24) {
            mCircleCommentPanelView.processResourceSelect(requestCode, data);
        }
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask postTask) {
        // Each upload task gets its own progress row tagged with the task's tag and id.
        ProgressUploadView progressUploadView = createProgressUploadView(postTask.getDelegateTag(), postTask.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result responseBody) {
                // A successful upload response is cast to RE_CommentCircle and routed through
                // CircleUtils with this activity as the IComment.
                RE_CommentCircle res = (RE_CommentCircle) responseBody;
                CircleUtils.onCommentSuccess(CircleNewDetailActivity.this, res, CircleNewDetailActivity.this);
            }

            @Override
            public void onPublishFailed(String errorMsg) {
            }
        });
        // The whole list of rows is returned, not only the new one.
        return mProgressUploadViews;

    }

    @NonNull
    private ProgressUploadView createProgressUploadView(String tag, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(this);
        // Rows are full width and 44dp tall, and they are added to the layout and to the list in
        // the same order.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
        progressUploadView.setLayoutParams(layoutParams);
        progressUploadView.setDelegateTag(tag);
        progressUploadView.setTaskId(taskId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        return progressUploadView;
    }

    @Override
    public String removeView(String taskId) {
        // The row is removed from both the list and the layout, and the method returns at once so
        // the for-each does not continue over the changed list. It returns "" when no row has that
        // task id.
        for (IUploadViewDelegate demo : mProgressUploadViews) {
            if (demo.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(demo);
                mLlUploadHolder.removeView((View) demo);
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
        // The tag is the class name followed by the post id, so each post's screen has its own
        // upload tag; post "123" gives the class name plus "123".
        return this.getClass().getName() + postId;
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        mXRecyclerView.scrollToTop();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull refresh resets the cursor and reloads the full detail rather than calling
        // getMoreEvaluation.
        isNew = true;
        mTimeLine = "0";
        getPostDetail(postId);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more continues from the cursor that the last loaded page left.
        isNew = false;
        getMoreEvaluation(mTimeLine, postId);
    }


    private void showSpaceView() {
        // When the post cannot be viewed, the list and composer are hidden and the not-joined view
        // shows the apply status and whether applying is allowed.
        if (canLook()) {
            mSpaceNotJoinView.setVisibility(View.GONE);
            mXRecyclerView.setVisibility(View.VISIBLE);
            changeCircleCommentPanelVisible(true);
        } else {
            mXRecyclerView.setVisibility(View.GONE);
            changeCircleCommentPanelVisible(false);
            mSpaceNotJoinView.setVisibility(View.VISIBLE);
            mSpaceNotJoinView.bindData(mPostInfo.getApplyStatus(), mPostInfo.getIsCanApply());
        }
    }

    /**
     * 不能查看的时候隐藏评论
     */
    private void changeCircleCommentPanelVisible(boolean isVisible) {
        // The list's bottom margin follows the panel, a dimension when shown and 0 when hidden, so
        // the list does not sit under the panel or leave a gap.
        mCircleCommentPanelView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mXRecyclerView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.bottomMargin = isVisible ? getResources().getDimensionPixelSize(R.dimen.spaceDetail_content_marginBottom) : 0;
    }

    private boolean canLook() {
        // Posts outside a self-created space are always viewable; in such a space, apply status
        // "0" or "4" blocks viewing.
        boolean isCreateSelfSpace = SpaceUtils.isCreateSelfSpace(mPostInfo.getSpaceTypeEnum());
        if (!isCreateSelfSpace) {
            return true;
        }
        return !CommonUtil.equals(mPostInfo.getApplyStatus(), "0") && !CommonUtil.equals(mPostInfo.getApplyStatus(), "4");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinSuccess(SpaceJoinEvent event) {
        // Only a join in this post's space matters; the helper is updated and the detail reloaded
        // so the new apply status reaches canLook.
        if (mPostInfo != null && CommonUtil.equals(mPostInfo.getSpaceId(), event.spaceId)) {
            mSelfSpaceJoinHelper.setAttention(event.attentionStatus);
            mSelfSpaceJoinHelper.setIsCanApply(event.isCanApply);
            getPostDetail(postId);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChangeEvent(CollectChangeEvent event) {
        if (mPostInfo != null && CommonUtil.equals(mPostInfo.getPostId(), event.postId)) {
            mPostInfo.setCollectStatus(event.getCollectStatus());
            // Cancelling the collect of a deleted post closes the screen.
            if (event.isCancelCollect() && isHadPostDeleted()) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleEssenceEvent(CirCleEssenceEvent event) {
        if (mCircleItemView != null && mPostInfoDetail != null && mPostInfoDetail.getPostInfo() != null) {
            if (CommonUtil.equals(mPostInfoDetail.getPostInfo().getPostId(), event.postId)) {
                // The new mark is written into the bean before the header is redrawn.
                mPostInfoDetail.getPostInfo().setMark(event.getMark());
                mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleDeleteEvent(CircleDeleteEvent event) {
        // When this post is deleted anywhere, including by handleDeleteCircle here, the screen
        // closes.
        if (mPostInfo != null && CommonUtil.equals(mPostInfo.getPostId(), event.postId)) {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostTopChangeEvent(PostTopChangeEvent event) {
        if (mCircleItemView != null && mPostInfoDetail != null && mPostInfo != null
                && CommonUtil.equals(mPostInfo.getPostId(), event.postId)) {
            // The header is redrawn from the current bean; no field is changed here.
            mCircleItemView.bindData(mPostInfoDetail, true, mIsShareRangeAct || mIsFromActActivity, null, null);
        }
    }

    @Override
    public void onLoading() {
        // The join helper drives this dialog: onLoading shows it and onComplete dismisses it.
        displayLoadingDlg("申请中...");
    }

    @Override
    public void onComplete() {
        dismissLoadingDlg();
    }
}
