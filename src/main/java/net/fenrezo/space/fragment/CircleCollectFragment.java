/*
 * Shows a paged list of the current user's posts in one of three modes (collected, commented or
 * praised), picked by the fragment argument. Pages load through XLRecyclerViewHelper using a
 * cursor taken from the last item shown, and a refresh clears that cursor first. An RxBus
 * subscription opened in onCreate and EventBus handlers registered in initViews keep rows in step
 * with changes made elsewhere, by editing, removing or reloading them. Both buses are released in
 * onDestroy.
 */
package net.fenrezo.space.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.adapter.CircleCollectAdapter;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.view.CollectHeadView;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.circle.CircleTittleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * The fragment is its own refresh, load-more and error-reload listener; initViews wires all of
 * these to the recycler view.
 */
public class CircleCollectFragment extends CircleBaseFragment implements OnRefreshLoadmoreListener, ILoadingIndicatorImp.IListener {
    /**
     * These mode values go to the server as the first argument of viewCollectInfo. They also
     * choose the empty-state icon and text, whether the header is shown, and which rows
     * isNeedRemovePost drops.
     */
    public static final int FROM_COLLECT = 1;
    public static final int FROM_COMMENT = 2;
    public static final int FROM_PRAISE = 3;
    public static final String COLLECT_FROM = "COLLECT_FROM";
    private List<RE_PostDetail.PostDetailBean> mPostDetailBeanList = new ArrayList<>();
    private CircleCollectAdapter mAdapter;
    private XLRecyclerView mXRecyclerView;
    /**
     * mTimeLine and mPostId together form the paging cursor: the createTime and postId of the last
     * item in the adapter. Empty strings request the first page.
     */
    private String mTimeLine;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    //动态列表为空时展示的图标
    private Drawable mEmptyIcon;
    private String mEmptyText;
    private String mPostId = "";
    /**
     * Read from the arguments in initParams; it falls back to FROM_COLLECT when there are no
     * arguments or no key.
     */
    private int mFromType;
    private SpaceCloseView mSpaceCloseView;

    /**
     * initViews hands the current value to the adapter, so setIOperateAction must be called before
     * the views are built for the adapter to receive it.
     */
    private CircleTittleView.IOperateAction mIOperateAction;
    private Observable<CircleListEvent> mCircleListEventObservable;
    private BanHelper mBanHelper;

    public static CircleCollectFragment newInstance(int type) {
        Bundle args = new Bundle();

        CircleCollectFragment fragment = new CircleCollectFragment();
        args.putInt(COLLECT_FROM, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription starts before any view exists, so onCircleListEvent checks rootView and
        // mAdapter before doing anything.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus.register call at the end of initViews.
        EventBusManager.unregister(this);
        unRegisterObservable();
    }

    private void registerObservable() {
        mCircleListEventObservable = RxBusManager.getInstance().register(CircleListEvent.class);
        // Events are moved to the main thread because onCircleListEvent changes the adapter.
        mCircleListEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CircleListEvent>() {
            @Override
            public void call(CircleListEvent event) {
                onCircleListEvent(event);
            }
        });
    }

    private void unRegisterObservable() {
        RxBusManager.getInstance().unregister(CircleListEvent.class, mCircleListEventObservable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_collect;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle == null) {
            mFromType = FROM_COLLECT;
        } else {
            mFromType = bundle.getInt(COLLECT_FROM, FROM_COLLECT);
        }
    }

    @Override
    protected void initViews() {
        mSpaceCloseView = (SpaceCloseView) bindView(R.id.ll_space_close);
        mXRecyclerView = (XLRecyclerView) bindView(R.id.recycler_view);
        mXRecyclerView.setOnRefreshLoadmoreListener(this);
        mXRecyclerView.setErrorReloadListener(this);
        // BanHelper is prepared before the adapter is built, because the adapter receives it.
        mBanHelper = new BanHelper(rootView, getContext());
        mBanHelper.prepare();
        mAdapter = new CircleCollectAdapter(mPostDetailBeanList, "", "", mBanHelper);
        mAdapter.setIOperateAction(mIOperateAction);
        mAdapter.setXLBaseFragment(this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setAdapter(mAdapter);
        // Overriding indicatorEmpty makes the helper's empty state use the mode-specific icon and
        // text instead of its default.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mAdapter) {
            @Override
            protected void indicatorEmpty() {
                indicatorEmptyActual();
            }
        };
        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                refreshCompleteInternal();
            }
        });

        initEmptyView();
        // Only collect mode has a header. setHeaderAndEmpty(true) keeps that header visible while
        // the empty view is showing.
        if (mFromType == FROM_COLLECT) {
            mAdapter.setHeaderAndEmpty(true);
            mAdapter.addHeaderView(new CollectHeadView(getContext()));
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_PostDetail.PostDetailBean bean = (RE_PostDetail.PostDetailBean) adapter.getItem(position);
                // Placeholder beans marked as data-empty open nothing.
                if (bean == null || bean.isDataEmpty()) {
                    return;
                }
                // these item types have no detail page
                if (bean.getType() == 2
                        || bean.getType() == 1002) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                turnToActivity(CircleNewDetailActivity.class, bundle);
            }
        });
        EventBusManager.register(this);
    }

    private void initEmptyView() {
        mEmptyText = "";
        // This default means an unknown mode still gets an icon, but its empty text stays "".
        int id = R.mipmap.icon_gray_star;

        switch (mFromType) {
            case FROM_COLLECT:
                mEmptyText = "没有收藏的动态哟";
                id = R.mipmap.icon_gray_star;
                break;
            case FROM_COMMENT:
                mEmptyText = "没有评论的动态哟";
                id = R.mipmap.icon_gray_collect;
                break;
            case FROM_PRAISE:
                mEmptyText = "没有点赞的动态哟";
                id = R.mipmap.icon_gray_praise;
                break;
        }

        // Without a context, mEmptyIcon stays null and the empty view is shown with no icon.
        if (getContext() != null) {
            mEmptyIcon = android.support.v4.content.ContextCompat.getDrawable(getContext(), id);
        }
    }

    private void indicatorEmptyActual() {
        mXRecyclerView.indicatorEmpty(mEmptyIcon, mEmptyText);
    }

    @Override
    public void bindDatas() {
        refreshInternal();
    }

    protected void loadData(boolean isRefresh) {

        // In collect mode, a circle limit stops any request. It ends a pending refresh, hides the
        // list and shows the close view instead. Every other path hides the close view.
        if (mFromType == FROM_COLLECT
                && isCircleLimit()) {
            if (mXRecyclerView != null) {
                refreshCompleteInternal();
                mXRecyclerView.setVisibility(View.GONE);
            }
            if (mSpaceCloseView != null) {
                showCircleLimitView();
            }
            return;
        } else {
            if (mSpaceCloseView != null) {
                mSpaceCloseView.setVisibility(View.GONE);
            }
        }

        // Before initViews has run there is no helper, so nothing is requested.
        if (mRecyclerViewHelper == null) {
            return;
        }
        mXRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // The query sends the mode and the cursor. On the first page both cursor values are "".
        mRecyclerViewHelper.query(Api.ready.viewCollectInfo(mFromType, mTimeLine, mPostId, 0), new ReqCallBackV2<RE_PostDetailList>() {
            @Override
            public void onReqSuccess(RE_PostDetailList response) {
                mXRecyclerView.indicatorSuccess();
                mRecyclerViewHelper.handleDataSuccess(response.getPostInfoList());
                // The cursor is recomputed from the adapter's whole list after the helper has
                // handled the page, so it tracks the last row shown. An empty page leaves the
                // cursor as it was.
                if (!CommonUtil.isEmpty(response.getPostInfoList())) {
                    mTimeLine = getTimeLine(mAdapter.getData());
                    mPostId = getPostId(mAdapter.getData());
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Walks backwards to the last bean that has post info. For example, with [A(postId "p1"), B(no
     * post info)] it returns "p1". It returns "" when no bean has post info.
     */
    private String getPostId(List<RE_PostDetail.PostDetailBean> data) {
        if (CommonUtil.isEmpty(data)) {
            return "";
        }
        String postId = "";
        int size = data.size() - 1;
        RE_PostDetail.PostDetailBean bean;
        for (int i = size; i >= 0; i--) {
            bean = data.get(i);
            if (bean.getPostInfo() != null) {
                postId = bean.getPostInfo().getPostId();
                break;
            }
        }
        return postId;
    }

    /**
     * Walks backwards to the last non-empty createTime. For example, ["t1", "", null] checks index
     * 2 (null), then index 1 (""), and returns "t1". If every time is empty, the loop ends holding
     * index 0's value, which may be null or "".
     */
    private String getTimeLine(List<RE_PostDetail.PostDetailBean> data) {
        if (CommonUtil.isEmpty(data)) {
            return "";
        }
        String timeLine = null;
        int size = data.size() - 1;
        for (int i = size; i >= 0; i--) {
            timeLine = data.get(i).getCreateTime();
            if (!TextUtils.isEmpty(timeLine)) {
                break;
            }
        }
        return timeLine;
    }

    @Override
    public void onErrorReLoadData() {
        refreshInternal();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refresh();
    }

    @Override
    void refresh() {
        refreshInternal();
    }

    @Override
    void showCircleLimitView() {
        mXRecyclerView.setVisibility(View.GONE);
        mSpaceCloseView.setVisibility(View.VISIBLE);
    }

    /**
     * The cursor is cleared before loadData(true), so the request asks for the first page again.
     */
    private void refreshInternal() {
        if (mXRecyclerView != null) {
            mXRecyclerView.indicatorLoading();
        }
        resetTimeLine();
        loadData(true);
    }

    private void resetTimeLine() {
        mTimeLine = "";
        mPostId = "";
    }

    /**
     * Ends both the base fragment's refresh state and the recycler view's refresh animation.
     */
    private void refreshCompleteInternal() {
        refreshComplete();
        mXRecyclerView.refreshComplete();
    }

    /**
     * Called after a row is removed, so deleting the last row switches the list to the empty view.
     */
    private void indicatorEmptyIfNeed() {
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            indicatorEmptyActual();
        }
    }

    @Subscribe()
    public void onCollectChangedEvent(CollectChangeEvent event) {
        // In collect mode, an uncollect removes the matching row. A new collect reloads the list,
        // since that post is not in it yet.
        if (mFromType == FROM_COLLECT) {
            if (event.isCancelCollect()) {
                int index = getIndex(event.postId);
                if (index >= 0) {
                    mAdapter.remove(index);
                    indicatorEmptyIfNeed();
                }
            } else {
                refresh();
            }
        } else {
            // In the other modes the row stays, and only its collect status is updated on the
            // bean. A matched bean that has no post info causes a full reload instead, and an
            // unmatched post is ignored.
            int start = getIndex(event.postId);
            if (start >= 0) {
                RE_PostDetail.PostDetailBean bean = CommonUtil.getItem(mAdapter.getData(), start);
                if (bean != null && bean.getPostInfo() != null) {
                    bean.getPostInfo().setCollectStatus(event.getCollectStatus());
                } else {
                    refresh();
                }
            }
        }
    }

    private void onCircleListEvent(CircleListEvent event) {
        if (rootView == null || mAdapter == null) {
            return;
        }

        String postId;
        // For circle type 4 refresh events that carry a full bean, the id comes from the bean.
        // Every other event uses its own postId.
        if (event.getCircleType() == 4
                && event.getType() == CircleListEvent.ACT_REFRESH
                && event.getPostDetailBean() != null && event.getPostDetailBean().getPostInfo() != null) {
            postId = event.getPostDetailBean().getPostInfo().getPostId();
        } else {
            postId = event.getPostId();
        }

        if (TextUtils.isEmpty(postId)) {
            return;
        }
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            return;
        }
        final int index = getIndex(postId);
        // A post that is not in a non-empty list triggers a full reload rather than an insert.
        if (index == -1) {
            refresh();
            return;
        }
        // If the post no longer qualifies for this mode it is removed. Otherwise the row is
        // replaced with the event's bean when one is given. When the event has no bean, nothing
        // changes.
        if (isNeedRemovePost(event.getPostDetailBean())) {
            removeCircleByIndex(index);
        } else if (event.getPostDetailBean() != null) {
            mAdapter.setData(index, event.getPostDetailBean());
        }
    }

    @Subscribe
    public void onDeleteCircle(CircleDeleteEvent event) {
        int index = getIndex(event.postId);
        if (index >= 0) {
            // In collect mode a deleted post keeps its row, but its status is set to "0" and the
            // row is redrawn. The other modes drop the row. A null bean at a matched index reloads
            // the list.
            RE_PostDetail.PostDetailBean postDetailBean = CommonUtil.getItem(mAdapter.getData(), index);
            if (postDetailBean == null) {
                refresh();
            } else if (mFromType == FROM_COLLECT) {
                postDetailBean.setStatus("0");
                mAdapter.notifyActualItemChanged(index);
            } else {
                removeCircleByIndex(index);
            }
        }
    }

    /**
     * Unlike the other EventBus handlers, this one asks to be delivered on the main thread. It
     * writes the new mark into the row and redraws it, and reloads the list if the row has no post
     * info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleEssenceEvent(CirCleEssenceEvent event) {
        final int index = getIndex(event.postId);
        if (index >= 0) {
            RE_PostDetail.PostDetailBean postDetailBean = CommonUtil.getItem(mAdapter.getData(), index);
            if (postDetailBean != null && postDetailBean.getPostInfo() != null) {
                postDetailBean.getPostInfo().setMark(event.getMark());
                mAdapter.notifyActualItemChanged(index);
            } else {
                refresh();
            }
        }
    }

    private void removeCircleByIndex(int index) {
        // The bounds check guards against an index that went stale between lookup and removal.
        if (index >= 0 && index < mAdapter.getData().size()) {
            mAdapter.remove(index);
            indicatorEmptyIfNeed();
        }
    }

    /**
     * Returns the first row whose postId matches, ignoring case. It returns -1 when the adapter,
     * the list or the id is missing, or when nothing matches.
     */
    private int getIndex(String postId) {
        if (mAdapter == null) {
            return -1;
        }
        List<RE_PostDetail.PostDetailBean> data = mAdapter.getData();
        int index = -1;
        if (CommonUtil.isEmpty(data) || TextUtils.isEmpty(postId)) {
            return index;
        }
        for (int i = 0, size = data.size(); i < size; i++) {
            if (data.get(i) != null && data.get(i).getPostInfo() != null && CommonUtil.equalsIgnoreCase(data.get(i).getPostInfo().getPostId(), postId)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * A null bean or one without post info is never removed. In comment mode the post is dropped
     * when it has no evaluations, or when none of them comes from the logged-in user. In praise
     * mode it is dropped when isPraise is not one. Collect mode never drops a post here.
     */
    private boolean isNeedRemovePost(RE_PostDetail.PostDetailBean postDetailBean) {
        if (postDetailBean == null || postDetailBean.getPostInfo() == null) {
            return false;
        }

        RE_PostDetail.PostDetailBean.PostInfoBean data = postDetailBean.getPostInfo();
        if (mFromType == FROM_COMMENT) {
            boolean hasComment = false;
            if (CommonUtil.isEmpty(data.getEvaluation())) {
                return true;
            }
            for (M_Evaluation commentBean : data.getEvaluation()) {
                if (commentBean == null) {
                    continue;
                }
                if (CommonUtil.equals(LoginManager.getInstance().getUserId(), commentBean.getUserId())) {
                    hasComment = true;
                    break;
                }
            }
            return !hasComment;
        } else if (mFromType == FROM_PRAISE) {
            if (!CommonUtil.isOne(data.getIsPraise())) {
                return true;
            }
        }
        return false;
    }


    public void setIOperateAction(CircleTittleView.IOperateAction IOperateAction) {
        mIOperateAction = IOperateAction;
    }
}
