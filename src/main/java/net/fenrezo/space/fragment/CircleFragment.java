/*
 * Shows the posts of one space in a paged recycler list and decides whether that list, a
 * closed-space view or a not-joined view is visible. Arguments from newInstance are read in
 * onCreate. initViews then builds the adapter and list helper, opens a cache on the main page, and
 * subscribes to bus events. bindDatas and showSpaceView lead to refresh, which on the main page
 * loads the space description before the first page of posts, and otherwise loads posts directly.
 * When mIsLoadPostNew is set, posts come from a second endpoint and a card of interested spaces
 * (type 1002) is spliced into the list. The fragment also hosts progress bars for posts being
 * published, and patches, removes or reloads rows when other screens post events.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.NoChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivity;
import net.fenrezo.space.activity.CirclePostActivityActivity;
import net.fenrezo.space.activity.CirclePostVoteActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.adapter.CircleAdapter;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CirCleUserDescEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.PostTopChangeEvent;
import net.fenrezo.space.events.RefreshNewPost;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.SpaceNotJoinView;
import net.fenrezo.space.view.circle.CircleItemView;
import net.fenrezo.space.view.circle.CircleTittleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements ICircleListener itself so that, on the main page, isCircleLimit can judge limits from
 * this fragment's own space description instead of the host's.
 */
public class CircleFragment extends BaseMainFragment implements View.OnClickListener, OnLoadmoreListener, IUploadDelegate, ILoadingIndicatorImp.IListener, StickyRefreshListenerHelper.OnRefreshListener, CircleBaseFragment.ICircleListener {

    /**
     * Keys of the argument Bundle written by newInstance and read in onCreate; several are also
     * reused as Intent extras for the post editors.
     */
    public static final String SPACE_ID = "space_id";
    public static final String SPACE_NAME = "space_name";
    public static final String TYPE_MARK = "type_mark";
    public static final String MAIN_PAGE = "main_page";
    public static final String LOAD_POST_NEW = "load_post_new";
    public static final String SPACE_TYPE = "space_type";
    public static final String CREATE_USER_ID = "create_user_id";
    public static final String IS_CAN_APPLY = "IS_CAN_APPLY";
    public static final String ATTENTION_STATUS = "ATTENTION_STATUS";
    public static final String VIEW_TYPE = "VIEW_TYPE";
    public static final String IS_MAIN_PAGE = "IS_MAIN_PAGE";

    public static final String FROM_MAIN_MY_INFO = "1";
    /**
     * Request code for every post editor launched from here. The result codes 2001 and 2002 make
     * onActivityResult forward to the vote editor or the activity editor under the same request
     * code.
     */
    public static final int REQUEST_POST = 1001;
    public static final int RESULT_TO_VOTE = 2001;
    public static final int RESULT_TO_ACTIVITY = 2002;

    /**
     * Index where the interested-spaces card is inserted, and also the minimum number of rows
     * needed before it shows while more pages remain.
     */
    private static final int INTERESTED_SPACE_POSITION = 15;
    /**
     * For example, with 5 fetched spaces, subList(0, 3) keeps only the first three on the card.
     */
    private static final int INTERESTED_SPACE_SIZE = 3;// 限定最多显示的空间个数

    /**
     * Prebuilt in onCreate with space id, name, mark and main-page flag; doAction reuses it to
     * open the post editor from the FAB.
     */
    private Intent mIntent;
    private String mSpaceId;
    /**
     * Keeps the space id argument exactly as passed, even when empty, while mSpaceId falls back to
     * a derived id; only this raw value goes to the adapter.
     */
    private String paramSpaceId;
    /**
     * Starts from the arguments and is overwritten by onGetSpaceDescSuccess, but the adapter keeps
     * the value it received in initViews.
     */
    private String paramCreateUserId;
    private String mUserId;
    private String mMark;
    private String mSpaceName;
    private String mIsPublish;
    private String mSpaceType;
    /**
     * Set only on the main page in initViews; otherwise it stays null and is passed as null to
     * getSpace and to the new-post request.
     */
    private String mCacheKey;
    /**
     * Paging cursor: empty asks for the first page. refresh and onGetSpaceDescSuccess reset it,
     * and bindList advances it after each non-empty page.
     */
    private String mTimeLine;
    private SpaceNotJoinView mSpaceNotJoinView;
    private SpaceCloseView mSpaceCloseView;
    /**
     * Handed to the adapter in initViews. getHandleIndex searches this list and its index is used
     * as an adapter position, so both are treated as the same data.
     */
    private List<RE_PostDetail.PostDetailBean> mRE_postDetails = new ArrayList<>();
    private LinearLayout mLlUploadHolder;
    /**
     * Created in initViews and returned by addView and delegateModels; createProgressUploadView
     * adds to it and removeView takes from it.
     */
    private List<IUploadViewDelegate> mProgressUploadViews;
    private CurrentFragmentListener mCurrentFragmentListener;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private XLRecyclerView mXLRecyclerView;
    private CircleAdapter mAdapter;
    private Observable<CircleListEvent> observable;
    private Observable<CirCleUserDescEvent> mDescObservable;
    private Observable<NoChildEvent> mNoChildEventObservable;
    private Observable<CirCleEssenceEvent> mCirCleEssenceEventObservable;
    private Observable<CircleRefreshEvent> mCircleRefreshEventObservable;
    private Observable<ChangeIconEvent> mChangeIconEventObservable;

    /**
     * Set when a page comes back empty; it lets the interested-spaces card appear even when fewer
     * than 15 posts are loaded.
     */
    private boolean mNoMoreData;
    private boolean mIsMainPage = false;
    private boolean mIsLoadPostNew = false;
    /**
     * Current index of the interested-spaces card. It starts at 15 and drops to the list size when
     * fewer rows are loaded.
     */
    private int mInterestedSpacePosition = INTERESTED_SPACE_POSITION;

    private String mViewType;
    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;

    /**
     * Space description from the network or the cache. Once non-null, a cached description that
     * arrives later is ignored; getIsScreen and getIsBlackList read from it.
     */
    private Re_Space.WrapperBean mSpaceBeanInMainPage;
    /**
     * Answer to ACTION_IS_SHOW_FAB in doAction; set only by onGetSpaceDescSuccess, so it stays
     * false until a description arrives.
     */
    private boolean mShowFab;
    private CircleTittleView.IOperateAction mIOperateAction;
    private StickyRefreshListenerHelper stickyRefreshHelper;
    private CircleBaseFragment.ICircleListener mICircleListener;
    /**
     * Replaced in onCreate by the "PARAM_CURRENT_CIRCLE" argument, which is null when that key is
     * absent; onActivityResult checks for null before forwarding it.
     */
    private M_CircleInfo mCurrentCircle = new M_CircleInfo();

    /**
     * The empty Bundle still makes onCreate take its argument branch, so mSpaceId falls back to
     * the id derived from the logged-in user.
     */
    public static CircleFragment newInstance() {
        CircleFragment certificationFragment = new CircleFragment();
        certificationFragment.setArguments(new Bundle());
        return certificationFragment;
    }

    public static CircleFragment newInstance(boolean isMainPage) {
        CircleFragment certificationFragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MAIN_PAGE, isMainPage);
        certificationFragment.setArguments(bundle);
        return certificationFragment;
    }

    public static CircleFragment newInstance(String viewType) {
        CircleFragment certificationFragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIEW_TYPE, viewType);
        certificationFragment.setArguments(bundle);
        return certificationFragment;
    }

    /**
     * Full variant used for a given space; attentionStatus and isCanApply seed the join helper
     * that canLook and the not-joined view consult.
     */
    public static CircleFragment newInstance(String spaceId,
                                             String spaceName,
                                             String type_mark,
                                             String spaceType,
                                             String createUserId,
                                             boolean isMainPage,
                                             boolean loadPostNew,
                                             String attentionStatus,
                                             String isCanApply) {
        CircleFragment certificationFragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SPACE_ID, spaceId);
        bundle.putString(TYPE_MARK, type_mark);
        bundle.putString(SPACE_NAME, spaceName);
        bundle.putString(SPACE_TYPE, spaceType);
        bundle.putString(CREATE_USER_ID, createUserId);
        bundle.putString(ATTENTION_STATUS, attentionStatus);
        bundle.putString(IS_CAN_APPLY, isCanApply);
        bundle.putBoolean(MAIN_PAGE, isMainPage);
        bundle.putBoolean(LOAD_POST_NEW, loadPostNew);
        certificationFragment.setArguments(bundle);
        return certificationFragment;
    }

    /**
     * Never returns null: a missing mark becomes "".
     */
    public String getMark() {
        return mMark == null ? "" : mMark;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the arguments are read so that their join-state values can be stored on
        // it.
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this);
        if (getArguments() != null) {
            mCurrentCircle = (M_CircleInfo) getArguments().getSerializable("PARAM_CURRENT_CIRCLE");
            mIsMainPage = getArguments().getBoolean(MAIN_PAGE, false);
            mIsLoadPostNew = getArguments().getBoolean(LOAD_POST_NEW, false);
            mMark = getArguments().getString(TYPE_MARK, "");
            mSpaceId = getArguments().getString(SPACE_ID);
            paramCreateUserId = getArguments().getString(CREATE_USER_ID);
            // The raw argument is saved before the fallback below, so the adapter and mSpaceId may
            // hold different ids.
            paramSpaceId = mSpaceId;

            // With no space id given, the id is built from the logged-in user id with the literal
            // "8:" prefix, e.g. user "123" gives "8:123".
            if (TextUtils.isEmpty(paramSpaceId)) {
                mSpaceId = "8:" + LoginManager.getInstance().getUserId();
            }

            mUserId = LoginManager.getInstance().getUserId();
            mSpaceName = getArguments().getString(SPACE_NAME, "");
            mSpaceType = getArguments().getString(SPACE_TYPE, "");
            mViewType = getArguments().getString(VIEW_TYPE);
            mSelfSpaceJoinHelper.setSpaceId(mSpaceId);
            mSelfSpaceJoinHelper.setAttention(getArguments().getString(ATTENTION_STATUS));
            mSelfSpaceJoinHelper.setIsCanApply(getArguments().getString(IS_CAN_APPLY));

            // Built here so that the FAB click in doAction can start the editor without reading
            // the arguments again.
            mIntent = new Intent();
            mIntent.putExtra(SPACE_ID, mSpaceId);
            mIntent.putExtra(SPACE_NAME, mSpaceName);
            mIntent.putExtra(TYPE_MARK, mMark);
            mIntent.putExtra(IS_MAIN_PAGE, mIsMainPage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same code 17 is passed to requestRedEnvelope after a file post is published.
        RedEnvelopeUtils.getRedEnvelope(getActivity(), 17);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_circle;
    }

    @Override
    protected void initViews() {
        // Also called from refreshPostInfo when no adapter exists yet, which rebuilds these views
        // and subscriptions.
        mProgressUploadViews = new ArrayList<>();
        mXLRecyclerView = bindView(R.id.xrc_circle);
        mXLRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXLRecyclerView.setErrorReloadListener(this);
        mLlUploadHolder = bindView(R.id.ll_upload_holder_circle);
        mSpaceCloseView = bindView(R.id.ll_space_close);
        mSpaceNotJoinView = bindView(R.id.ll_space_notJoin);
        // Lets the join helper drive the apply button inside the not-joined view.
        mSelfSpaceJoinHelper.registerView(mSpaceNotJoinView.getTvApply());
        BanHelper banHelper = new BanHelper(rootView, getContext());
        banHelper.prepare();
        // The adapter receives the raw space id argument, which may be empty, not the fallback id
        // held in mSpaceId.
        mAdapter = new CircleAdapter(mRE_postDetails, paramSpaceId, paramCreateUserId, banHelper);
        mAdapter.setFreeJumpSource(mIsLoadPostNew);
        mAdapter.setXLBaseFragment(this);
        // setIOperateAction only stores the field, so it has to be called before initViews for the
        // adapter to get a non-null action.
        mAdapter.setIOperateAction(mIOperateAction);
        // Mark "2" switches the adapter to its essence mode; handSuccess and the essence event
        // handler also test this same mark.
        if ("2".equals(mMark)) {
            mAdapter.setIsEssence(true);
        }
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnLoadmoreListener(this);
        // Pull-to-refresh is off here; reloads come from onRefresh through the sticky helper, from
        // refresh calls, or from onErrorReLoadData.
        mXLRecyclerView.setEnableRefresh(false);
        UIUtils.disableRecyclerAnimation(mXLRecyclerView.getRecyclerView());
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // Routes the helper's completion through refreshCompleteInternal so the sticky header's
        // spinner stops too.
        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                refreshCompleteInternal();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a click that arrives while the list is empty.
                if (CommonUtil.isEmpty(mRE_postDetails)) {
                    return;
                }
                RE_PostDetail.PostDetailBean bean = ((RE_PostDetail.PostDetailBean) adapter.getItem(position));
                // 可能感兴趣的界面点击忽略
                if (bean != null && !bean.isDataEmpty()) {
                    // Posts of type 2 and the interested-spaces card (type 1002) open nothing;
                    // every other row opens the detail screen with the bean under "data".
                    if (bean.getType() != 2 && bean.getType() != 1002) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", bean);
                        turnToActivity(CircleNewDetailActivity.class, bundle);
                    }
                }
            }
        });

        // The cache key ties user and space together, e.g. "circle/viewWatchPostInfo_123_8:123".
        // openCache must run before loadFromCache, which reads through the helper.
        if (mIsMainPage) {
            mCacheKey = String.format("circle/viewWatchPostInfo_%s_%s", LoginManager.getInstance().getUserId(), mSpaceId);
            mRecyclerViewHelper.openCache(mCacheKey);
            loadFromCache();
        }

        // Runs last because the bus handlers use mAdapter, mXLRecyclerView and rootView.
        registerObservable();
    }

    /**
     * Spaces for which isCreateSelfSpace is false are always viewable; for the others, attention
     * status "0" or "4" hides the post list.
     */
    private boolean canLook() {
        //没有加入社区的情况不显示帖子列表
        if (!SpaceUtils.isCreateSelfSpace(mSpaceType)) {
            return true;
        }
        return !((CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "0") || CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "4")));
    }

    /**
     * A parent account passes its role id, other accounts pass null. On success the description is
     * stored before getData runs, so the post request uses the space id returned by the server.
     */
    private void getSpaceDesc() {
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getSpace(mCacheKey, mSpaceId, mUserId, userId).requestV2(this, new ReqCallBackV2<Re_Space>() {
            @Override
            public void onReqSuccess(Re_Space space) {
                onGetSpaceDescSuccess(space);
                getData();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (mXLRecyclerView != null) {
                    mXLRecyclerView.refreshComplete();
                    mXLRecyclerView.indicatorError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Called from the network answer and from the cache. It replaces mSpaceId with the server's
     * id, which also changes what delegateTag returns.
     */
    private void onGetSpaceDescSuccess(Re_Space space) {
        mSpaceBeanInMainPage = space.getWrapper();
        mSpaceId = space.getWrapper().getId();

        // The FAB is offered unless CircleLimitHelper reports a publish limit for this space's
        // isPublish value.
        mShowFab = !CircleLimitHelper.isPublishCommentLimit(space.getWrapper().getIsPublish());
        paramCreateUserId = space.getWrapper().getCreateUserId();
        // mParent comes from the base class; the FAB is only refreshed when it should show, and
        // mShowFab also answers ACTION_IS_SHOW_FAB.
        if (mShowFab && mParent != null) {
            mParent.getFab(this).refreshFabVisual(this);
        }
        // Clears the cursor so that the next getData fetches the first page of the (possibly new)
        // space id.
        mTimeLine = "";
        checkSpaceClose();
    }

    /**
     * The loading indicator is shown only when there are no rows, so existing posts stay visible
     * during a reload.
     */
    @Override
    public void bindDatas() {
        if (mXLRecyclerView == null) {
            return;
        }
        if (mAdapter == null || CommonUtil.isEmpty(mAdapter.getData())) {
            mXLRecyclerView.indicatorLoading();
        }
        showSpaceView();
    }

    /**
     * Three outcomes: limited shows the closed view; viewable shows the list and reloads with the
     * description; otherwise the join prompt is shown. Every branch except the reload stops any
     * refresh spinner.
     */
    private void showSpaceView() {
        if (isCircleLimit()) {
            refreshCompleteInternal();
            mSpaceNotJoinView.setVisibility(View.GONE);
            mXLRecyclerView.setVisibility(View.GONE);
            mSpaceCloseView.setVisibility(View.VISIBLE);
        } else {
            mSpaceCloseView.setVisibility(View.GONE);
            if (canLook()) {
                mSpaceNotJoinView.setVisibility(View.GONE);
                mXLRecyclerView.setVisibility(View.VISIBLE);
                refresh(true);
            } else {
                refreshCompleteInternal();
                mSpaceNotJoinView.setVisibility(View.VISIBLE);
                mXLRecyclerView.setVisibility(View.GONE);
                mSpaceNotJoinView.bindData(mSelfSpaceJoinHelper.getAttention(), mSelfSpaceJoinHelper.getIsCanApply());
            }
        }
    }

    /**
     * Off the main page, the host activity, when it implements ICircleListener, is the source
     * isCircleLimit consults.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getContext() instanceof CircleBaseFragment.ICircleListener) {
            mICircleListener = (CircleBaseFragment.ICircleListener) getContext();
        }
    }

    private void checkSpaceClose() {
        if (isCircleLimit()) {
            mSpaceCloseView.setVisibility(View.VISIBLE);
        } else {
            mSpaceCloseView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops early for limited or hidden spaces, and for a parent with no child student id, where
     * it clears the indicator without any request.
     */
    public void refresh(boolean needRequestSpaceDesc) {
        if (isCircleLimit() || !canLook()) {
            refreshCompleteInternal();
            return;
        }
        if (LoginManager.getInstance().isParent() && TextUtils.isEmpty
                (LoginManager.getInstance().getChildrenStudentId())) {
            mXLRecyclerView.indicatorSuccess();
            return;
        }
        // Marks the next answer as a refresh so the helper replaces rows instead of appending
        // them.
        mRecyclerViewHelper.setIsRefresh(true);
        mNoMoreData = false;
        mTimeLine = "";
        // Only the main page with needRequestSpaceDesc reloads the description; interested spaces
        // are fetched alongside without filling, because the post answer in getPostInfoNew places
        // the card.
        if (mIsMainPage && needRequestSpaceDesc) {
            getSpaceDesc();
            getInterestedSpaces(false);
        } else {
            getData();
        }
    }

    /**
     * Null means not fetched yet; getPostInfoNew uses that to choose between fetching and reusing
     * the list.
     */
    private List<SpaceInfo> mInterestedSpaces;

    /**
     * Does nothing unless in new-post mode. When needFillData is true, a successful answer also
     * inserts or updates the card right away.
     */
    private void getInterestedSpaces(final boolean needFillData) {
        if (!mIsLoadPostNew) {
            return;
        }
        Api.ready.getInterestedSpaces(1)
                .requestV2(this, new ReqCallBackV2<RE_InterestedSpaces>() {
                    @Override
                    public void onReqSuccess(RE_InterestedSpaces result) {
                        // A missing wrapper is sent to onReqFailed, which leaves mInterestedSpaces
                        // as it was.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mInterestedSpaces = SpaceUtils.getInterestedSpaces(result.wrapper);
                        if (needFillData) {
                            addOrUpdateInterestedSpaces();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * Places, replaces or removes the interested-spaces card. For example, 10 posts with more
     * pages pending are skipped, while 10 posts after an empty page put the card at index 10.
     */
    private void addOrUpdateInterestedSpaces() {
        if (!mIsLoadPostNew) {
            return;
        }
        // 数据太少不给显示可能感兴趣空间
        if (mAdapter.getData().size() < INTERESTED_SPACE_POSITION && !mNoMoreData) {
            return;
        }
        RE_PostDetail.PostDetailBean spaceBean = null;
        boolean hasInterestedSpaces = !CommonUtil.isEmpty(mInterestedSpaces);
        if (hasInterestedSpaces) {
            List<SpaceInfo> dataList;
            if (mInterestedSpaces.size() > INTERESTED_SPACE_SIZE) {
                dataList = mInterestedSpaces.subList(0, INTERESTED_SPACE_SIZE);
            } else {
                dataList = mInterestedSpaces;
            }
            spaceBean = new RE_PostDetail.PostDetailBean();
            spaceBean.setMayInterestedSpaces(dataList);
            spaceBean.setType(1002);
        }

        int dataSize = mAdapter.getData().size();
        // If the card already sits at its index, it is replaced with the new spaces or, when none
        // remain, removed.
        if (dataSize > mInterestedSpacePosition && mAdapter.getItem(mInterestedSpacePosition).getType() == 1002) {
            if (hasInterestedSpaces) {
                mAdapter.setData(mInterestedSpacePosition, spaceBean);
            } else {
                // 移除可能感兴趣空间
                mAdapter.remove(mInterestedSpacePosition);
            }
        } else if (hasInterestedSpaces) {
            // Inserted at index 15 when there are enough rows, else at the end; e.g. 40 rows give
            // index 15, and 0 rows after a delete give index 0.
            mInterestedSpacePosition = Math.min(mAdapter.getData().size(), INTERESTED_SPACE_POSITION);
            mAdapter.addData(mInterestedSpacePosition, spaceBean);
        }
    }

    /**
     * Sends space id, cursor, mark, order, optional parent role id and view type; getData always
     * passes order "0".
     */
    private void getPostInfoList(String timeLine, String order) {
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        mRecyclerViewHelper.query(Api.ready.getPostInfoList(mSpaceId, timeLine, mMark, order, userId, mViewType), new ReqCallBackV2<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList result) {
                handSuccess(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void loadFromCache() {
        // The cached space description is read under "circle/space/getSpace" plus mCacheKey. The
        // cached post list is read through the helper under mCacheKey, which initViews opened just
        // before this call. A description read that ends after getSpaceDesc's answer is dropped.
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "circle/space/getSpace" + mCacheKey, new IXLDataRequest.DataCallBack<Re_Space>() {
            @Override
            public void onGetData(@Nullable Re_Space re_space) {
                if (re_space != null && re_space.getWrapper() != null && mSpaceBeanInMainPage == null) {
                    onGetSpaceDescSuccess(re_space);
                }
            }
        });
        // The helper reads the cached page and renders its post list, before any network answer.
        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_PostDetailList>() {
            @Override
            public List getRenderList(RE_PostDetailList postDetailList) {
                return postDetailList.getPostInfoList();
            }
        });
    }

    /**
     * This endpoint takes no space id. The cache key is sent only when CommonUtil.isNewTime
     * accepts the cursor, otherwise null, so other pages are not cached.
     */
    private void getPostInfoNew(String timeLine, String order) {
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        String cacheKey = CommonUtil.isNewTime(timeLine) ? mCacheKey : null;
        mRecyclerViewHelper.query(Api.ready.getPostInfoNew(cacheKey, timeLine, order, userId), new ReqCallBackV2<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList result) {
                handSuccess(result);
                // Runs after the rows are bound, because addOrUpdateInterestedSpaces decides from
                // the adapter's row count.
                if (mInterestedSpaces != null) {
                    addOrUpdateInterestedSpaces();
                } else {
                    getInterestedSpaces(true);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Stores isPublish from the page, toggles the host's float button, then binds the rows.
     */
    private void handSuccess(RE_PostDetailList result) {
        mXLRecyclerView.indicatorSuccess();

        mIsPublish = result.getIsPublish();

        // The float button belongs to the host, so it is touched only when the host reports this
        // fragment as the current one.
        if (mCurrentFragmentListener != null && mCurrentFragmentListener.getFloatView() != null && equals(mCurrentFragmentListener.getCurrentFragment())) {
            ImageView floatView = mCurrentFragmentListener.getFloatView();
            // Visible when isPublish is one and the list is not mark "2"; the scale is set back to
            // 1 on every visible update.
            if (CommonUtil.isOne(mIsPublish) && !"2".equals(mMark)) {
                floatView.setVisibility(View.VISIBLE);
                floatView.setScaleY(1);
                floatView.setScaleX(1);
            } else {
                floatView.setVisibility(View.GONE);
            }

        }

        bindList(result.getPostInfoList());
    }

    /**
     * The sticky helper is known only after onRefresh has run, so it is null-checked here.
     */
    private void refreshCompleteInternal() {
        if (stickyRefreshHelper != null) {
            stickyRefreshHelper.refreshComplete(this);
        }
        mXLRecyclerView.refreshComplete();
    }

    /**
     * ACTION_IS_SHOW_FAB returns mShowFab, ACTION_NOTIFY_LIMIT returns true, and every other case,
     * including the FAB click, returns false.
     */
    @Override
    public boolean doAction(String action, Object payload) {
        switch (action) {
            case "ACTION_NOTIFY_LIMIT":
                if (isCircleLimit()) {
                    mSpaceNotJoinView.setVisibility(View.GONE);
                    mXLRecyclerView.setVisibility(View.GONE);
                    mSpaceCloseView.setVisibility(View.VISIBLE);
                }
                return true;
            case "ACTION_ON_FAB_CLICK":
                // A space jump reuses mIntent, which carries space id, name and mark; otherwise a
                // new Intent carries only the main-page flag.
                if (FabUtil.isSpaceJump(payload)) {
                    if (mIntent != null) {
                        if (getActivity() instanceof SpaceMemberDetailActivity) {
                            mIntent.putExtra(CircleFragment.SPACE_NAME, getSpaceName());
                        }
                        turnToActivityForResult(CirclePostActivity.class, REQUEST_POST, mIntent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(IS_MAIN_PAGE, mIsMainPage);
                    turnToActivityForResult(CirclePostActivity.class, REQUEST_POST, intent);
                }
                return false;
            case "ACTION_IS_SHOW_FAB":
                return mShowFab;
            default:
                return false;
        }
    }

    @Override
    public void scrollToTop() {
        mXLRecyclerView.scrollToTop();
    }

    /**
     * Inside SpaceMemberDetailActivity the host's current name wins and is kept in mSpaceName;
     * elsewhere the argument value is returned.
     */
    public String getSpaceName() {
        if (getActivity() instanceof SpaceMemberDetailActivity) {
            mSpaceName = ((SpaceMemberDetailActivity) getActivity()).getSpaceName();
        }
        return mSpaceName;
    }

    /**
     * The helper binds rows first. An empty refresh marks the end only in new-post mode, while an
     * empty load-more always does. A non-empty page advances the cursor from the whole adapter
     * list, not just the new rows.
     */
    private void bindList(List<RE_PostDetail.PostDetailBean> dataList) {
        mRecyclerViewHelper.handleDataSuccess(dataList);
        if (CommonUtil.isEmpty(dataList)) {
            if (mRecyclerViewHelper.isRefreshing()) {
                if (mIsLoadPostNew) {
                    mNoMoreData = true;
                }
            } else {
                mNoMoreData = true;
            }
        } else {
            mTimeLine = CircleUtils.getTimeLine(mAdapter.getData());
        }
    }

    /**
     * mIsLoadPostNew picks the endpoint; both append or replace through handSuccess according to
     * the helper's refresh flag.
     */
    private void getData() {
        if (mIsLoadPostNew) {
            getPostInfoNew(mTimeLine, "0");
        } else {
            getPostInfoList(mTimeLine, "0");
        }
    }

    /**
     * Clearing the refresh flag makes the helper append the next page after mTimeLine.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        mRecyclerViewHelper.setIsRefresh(false);
        getData();
    }

    /**
     * Reloads the description too, since a failed getSpaceDesc may have caused the error.
     */
    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        refresh(true);
    }

    /**
     * Merges the changed bean into the first row with the same post id, using
     * SpaceUtils.preHandlePostChanged; other rows stay untouched.
     */
    private void refreshPostInfo(RE_PostDetail.PostDetailBean preHandlePostChanged) {
        if (mAdapter == null) {
            initViews();
        }
        int dataCount = mAdapter.getData().size();
        for (int i = 0; i < dataCount; i++) {
            RE_PostDetail.PostDetailBean postDetailBean = mAdapter.getItem(i);
            if (postDetailBean != null && postDetailBean.getPostInfo() != null && preHandlePostChanged != null && preHandlePostChanged.getPostInfo() != null
                    && postDetailBean.getPostInfo().getPostId().equals(preHandlePostChanged.getPostInfo().getPostId())) {
                mAdapter.setData(i, SpaceUtils.preHandlePostChanged(postDetailBean, preHandlePostChanged));
                break;
            }
        }
    }

    /**
     * Sets the user description on the matching post's activity object and redraws the whole list;
     * blank ids or an empty list do nothing.
     */
    private void refreshPostInfo(String postId, String userDesc) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        if (mAdapter == null || mAdapter.getData().size() == 0) {
            return;
        }
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            RE_PostDetail.PostDetailBean postDetailBean = mAdapter.getItem(i);
            if (postDetailBean != null && postDetailBean.getPostInfo() != null) {
                if (TextUtils.equals(postDetailBean.getPostInfo().getPostId(), postId)) {
                    postDetailBean.getPostInfo().getActivity().setUserDescription(userDesc);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void registerObservable() {
        EventBusManager.register(this);

        observable = RxBusManager.getInstance().register(CircleListEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleListEvent>() {
            @Override
            public void call(CircleListEvent circleEvent) {
                // Events can arrive when the view is gone; rootView is null then and the event is
                // dropped.
                if (rootView == null) {
                    return;
                }
                //新版动态 刷新指定项
                if (circleEvent.getCircleType() == 4 &&
                        circleEvent.getType() == CircleListEvent.ACT_REFRESH &&
                        circleEvent.getPostDetailBean() != null &&
                        circleEvent.getPostDetailBean().getPostInfo() != null) {
                    refreshPostInfo(circleEvent.getPostDetailBean());
                    return;
                }
                // Other events are matched by post id and merged only when they carry a bean.
                String postId = circleEvent.getPostId();
                if (TextUtils.isEmpty(postId)) {
                    return;
                }
                int handleIndex = getHandleIndex(postId);
                if (handleIndex == -1) {
                    return;
                }
                if (circleEvent.getPostDetailBean() != null) {
                    RE_PostDetail.PostDetailBean postDetailBean = mAdapter.getItem(handleIndex);
                    mAdapter.setData(handleIndex, SpaceUtils.preHandlePostChanged(postDetailBean, circleEvent.getPostDetailBean()));
                }
            }
        });
        mDescObservable = RxBusManager.getInstance().register(CirCleUserDescEvent.class);
        mDescObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CirCleUserDescEvent>() {
            @Override
            public void call(CirCleUserDescEvent cirCleUserDescEvent) {
                refreshPostInfo(cirCleUserDescEvent.getPostId(), cirCleUserDescEvent.getUserDesc());
            }
        });
        mNoChildEventObservable = RxBusManager.getInstance().register(NoChildEvent.class);
        mNoChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NoChildEvent>() {
            @Override
            public void call(NoChildEvent event) {
                // Any NoChildEvent replaces the list with this error, whatever the space.
                mXLRecyclerView.indicatorError("操作失败，家长需要提供孩子信息");
            }
        });
        mCirCleEssenceEventObservable = RxBusManager.getInstance().register(CirCleEssenceEvent.class);
        mCirCleEssenceEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CirCleEssenceEvent>() {
            @Override
            public void call(CirCleEssenceEvent cirCleEssenceEvent) {
                if (rootView == null || mAdapter == null) {
                    return;
                }

                // In a mark-"2" list, a post that gains mark "2" but is missing triggers a reload,
                // and a post that loses it is removed, with a reload once none are left. Other
                // lists update the row's mark in place.
                int position = getHandleIndex(cirCleEssenceEvent.postId);
                if ("2".equals(mMark)) {
                    if ("2".equals(cirCleEssenceEvent.getMark())) {
                        if (position < 0) {
                            refresh(true);
                        }
                    } else {
                        if (position >= 0) {
                            mAdapter.remove(position);
                            if (mAdapter.getDataSize() <= 0) {
                                refresh(true);
                            }
                        }
                    }
                } else {
                    if (position < 0) {
                        return;
                    }
                    RE_PostDetail.PostDetailBean postDetailBean = CommonUtil.getItem(mAdapter.getData(), position);
                    if (postDetailBean == null || postDetailBean.getPostInfo() == null) {
                        refresh(true);
                    } else {
                        postDetailBean.getPostInfo().setMark(cirCleEssenceEvent.getMark());
                        mAdapter.notifyActualItemChanged(position);
                    }
                }
            }
        });

        mCircleRefreshEventObservable = RxBusManager.getInstance().register(CircleRefreshEvent.class);
        mCircleRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleRefreshEvent>() {
            @Override
            public void call(CircleRefreshEvent event) {
                // Reloads everything, including the space description on the main page.
                refresh(true);
            }
        });

        mChangeIconEventObservable = RxBusManager.getInstance().register(ChangeIconEvent.class);
        mChangeIconEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeIconEvent>() {
            @Override
            public void call(ChangeIconEvent changeIconEvent) {
                refresh(true);
            }
        });
    }

    /**
     * Runs on the posting thread by default. Removing the last row shows the empty view, or in
     * new-post mode marks the end and fetches spaces so the card can appear at index 0.
     */
    @Subscribe
    public void onDeleteCircle(CircleDeleteEvent event) {
        if (rootView == null) {
            return;
        }
        int position = getHandleIndex(event.postId);
        if (position == -1) {
            return;
        }
        mAdapter.remove(position);

        if (mAdapter.getData().size() == 0) {
            if (!mIsLoadPostNew) {
                mAdapter.emptyRecyclerView();
            } else {
                mNoMoreData = true;
                getInterestedSpaces(true);
            }
        }

    }

    /**
     * Updates the bean in place without notifying the adapter, so the change shows when the row is
     * next bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChangeEvent(CollectChangeEvent event) {
        int position = getHandleIndex(event.postId);
        if (position == -1) {
            return;
        }
        RE_PostDetail.PostDetailBean bean = CommonUtil.getItem(mRE_postDetails, position);
        if (bean != null && bean.getPostInfo() != null) {
            bean.getPostInfo().setCollectStatus(event.getCollectStatus());
        }
    }

    /**
     * Returns the index of the first post with this id, or -1 for a blank id or no match.
     */
    private int getHandleIndex(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return -1;
        }
        for (int i = 0; i < mRE_postDetails.size(); i++) {
            RE_PostDetail.PostDetailBean postDetailBean = mRE_postDetails.get(i);
            if (postDetailBean != null &&
                    postDetailBean.getPostInfo() != null &&
                    postId.equals(postDetailBean.getPostInfo().getPostId())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * On success it reloads posts, updates counts, requests the red envelope and, when files were
     * attached, posts ActRefreshEvent. A failure changes nothing here and the bar stays until
     * removeView.
     */
    private void uploadResources(final CirclePostFileBean event, final IUploadTask entity) {
        ProgressUploadView progressUploadView = createProgressUploadView(entity.getDelegateTag(), entity.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                postRefreshEvent();
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 17);
                if (!CommonUtil.isEmpty(event.resourceList)) {
                    // 发布的时候有文件, 发送刷新事件
                    RxBusManager.getInstance().post(new ActRefreshEvent(1002));
                }
            }

            @Override
            public void onPublishFailed(String errorCode) {

            }
        });
    }

    /**
     * Each bar is 44dp high and goes into both the holder layout and mProgressUploadViews, so
     * removeView can find it by task id.
     */
    @NonNull
    private ProgressUploadView createProgressUploadView(String delegateTag, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(getContext());
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        progressUploadView.setDelegateTag(delegateTag);
        progressUploadView.setTaskId(taskId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        return progressUploadView;
    }

    /**
     * In the non-new list it also posts RefreshNewPost so new-post instances reload via
     * onPostSuccessEvent, then reloads posts without the description.
     */
    private void postRefreshEvent() {
        if (!mIsLoadPostNew) {//如果点击的是最新进来的 就不通知选项卡有数据更新了
            EventBusManager.post(new RefreshNewPost());
        }
        refresh(false);
    }

    /**
     * RESULT_TO_VOTE and RESULT_TO_ACTIVITY forward the editor's data plus circle, mark and
     * main-page flag to the next editor under REQUEST_POST, so its result also returns here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST) {

            switch (resultCode) {
                case Activity.RESULT_OK://发布成功的回调
                    postRefreshEvent();
                    break;
                case RESULT_TO_VOTE:
                    if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                        data.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
                    }
                    data.putExtra(TYPE_MARK, mMark);
                    data.putExtra(IS_MAIN_PAGE, mIsMainPage);
                    turnToActivityForResult(CirclePostVoteActivity.class, REQUEST_POST, data);
                    break;
                case RESULT_TO_ACTIVITY:
                    if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                        data.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
                    }
                    data.putExtra(TYPE_MARK, mMark);
                    data.putExtra(IS_MAIN_PAGE, mIsMainPage);
                    turnToActivityForResult(CirclePostActivityActivity.class, REQUEST_POST, data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only acts while audio plays. Positions are walked over the data list, and findViewByPosition
     * gives null for off-screen rows, so only attached item views are stopped.
     */
    public void stopAudio() {
        if (!XLAudioController.getInstance().isPlayOrPreparing()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mXLRecyclerView.getLayoutManager();
        for (int i = 0; i < mRE_postDetails.size(); i++) {
            View childAt = layoutManager.findViewByPosition(i);
            if (childAt instanceof CircleItemView) {
                CircleItemView view = (CircleItemView) childAt;
                view.stopPlay();
            }
        }
    }

    /**
     * Releases each bus subscription made in registerObservable before the base class is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        RxBusManager.getInstance().unregister(CircleListEvent.class, observable);
        RxBusManager.getInstance().unregister(CirCleUserDescEvent.class, mDescObservable);
        if (mCirCleEssenceEventObservable != null) {
            RxBusManager.getInstance().unregister(CirCleEssenceEvent.class, mCirCleEssenceEventObservable);
        }
        if (mNoChildEventObservable != null) {
            RxBusManager.getInstance().unregister(NoChildEvent.class, mNoChildEventObservable);
        }
        if (mChangeIconEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeIconEvent.class, mChangeIconEventObservable);
        }
        if (mCircleRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(CircleRefreshEvent.class, mCircleRefreshEventObservable);
        }
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    public String getIsPublish() {
        return mIsPublish;
    }

    public void setCurrentFragmentListener(CurrentFragmentListener currentFragmentListener) {
        mCurrentFragmentListener = currentFragmentListener;
    }

    /**
     * Chooses the bar type from the task tag: a CirclePostFileBean means a post with files, the
     * string "CirclePostVoteActivity" a vote; any other tag adds no bar.
     */
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask entity) {
        if (entity.getTag() instanceof CirclePostFileBean) {
            uploadResources((CirclePostFileBean) entity.getTag(), entity);
        } else if (entity.getTag() instanceof String) {
            if (TextUtils.equals((String) entity.getTag(), "CirclePostVoteActivity")) {
                uploadVote(entity);
            }
        }
        return mProgressUploadViews;
    }

    /**
     * A vote success shows a toast, logs an analytics event, updates counts and reloads posts
     * without the description.
     */
    private void uploadVote(IUploadTask entity) {
        ProgressUploadView progressUploadView = createProgressUploadView(entity.getDelegateTag(), entity.getTaskId());
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                ToastUtil.xToastGreen("空间发布成功");
                MobclickAgent.onEvent(getContext(), "circleEvent");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                refresh(false);
            }

            @Override
            public void onPublishFailed(String errorCode) {

            }
        });
    }

    /**
     * Returns right after removing the matching bar, so the loop never continues after the change;
     * "" means no bar had this task id.
     */
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate delegate :
                mProgressUploadViews) {
            if (delegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(delegate);
                mLlUploadHolder.removeView((View) delegate);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }


    /**
     * E.g. main page gives "true" + space id + class name, other lists space id + class name +
     * mark; since getSpaceDesc can change mSpaceId, the tag can change too.
     */
    @Override
    public String delegateTag() {
        if (mSpaceId == null) {
            mSpaceId = "";
        }
        return mIsMainPage ? mIsMainPage + mSpaceId + getClass().getName() : mSpaceId + getClass().getName() + mMark;
    }

    /**
     * Keeps the helper so refreshCompleteInternal can stop its spinner, then reloads through
     * bindDatas.
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        stickyRefreshHelper = helper;
        bindDatas();
        return false;
    }

    /**
     * Refetches and redraws the card only when the changed space is one of the interested spaces.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionStatusChangeEvent(final AttentionStatusChangeEvent event) {
        if (CommonUtil.isEmpty(mInterestedSpaces)) {
            return;
        }
        boolean contains = CollectionUtil.contains(mInterestedSpaces, new CollectionUtil.Predicate<SpaceInfo>() {
            @Override
            public boolean test(SpaceInfo spaceInfo) {
                return spaceInfo != null && CommonUtil.equals(spaceInfo.getId(), event.spaceId);
            }
        });
        if (contains) {
            getInterestedSpaces(true);
        }
    }

    /**
     * Only new-post lists react, and they reload without the description.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSuccessEvent(RefreshNewPost event) {
        if (mIsLoadPostNew) {
            refresh(false);
        }
    }

    /**
     * Reloads only when the event names this fragment's current space id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostTopChangeEvent(PostTopChangeEvent event) {
        if (CommonUtil.equals(mSpaceId, event.spaceId)) {
            refresh(false);
        }
    }

    public CircleTittleView.IOperateAction getIOperateAction() {
        return mIOperateAction;
    }

    public CircleFragment setIOperateAction(CircleTittleView.IOperateAction IOperateAction) {
        mIOperateAction = IOperateAction;
        return this;
    }

    private boolean isCircleLimit() {
        // 首页使用自身作为圈子监听
        CircleBaseFragment.ICircleListener listener = mIsMainPage ? this : mICircleListener;
        return CircleLimitHelper.isLimit(listener);
    }

    /**
     * Null until a space description has come from the network or the cache.
     */
    @Nullable
    @Override
    public String getIsScreen() {
        return mSpaceBeanInMainPage != null ? mSpaceBeanInMainPage.getIsScreen() : null;
    }

    @Override
    public String getIsBlackList() {
        return mSpaceBeanInMainPage != null ? mSpaceBeanInMainPage.getBlacklist() : null;
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    /**
     * handSuccess asks for the current fragment and compares it to this one before touching the
     * float button.
     */
    public interface CurrentFragmentListener {
        CircleFragment getCurrentFragment();

        ImageView getFloatView();
    }
}
