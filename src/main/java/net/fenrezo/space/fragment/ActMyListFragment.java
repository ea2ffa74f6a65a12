/*
 * Shows a paged list of activities for a space, with a header of two shortcut buttons. The list is
 * hidden behind a closed-space view or a not-joined view when the space may not be read. bindDatas
 * resets paging and goes through showSpaceView, which decides what is shown and starts
 * getActivityMy; load-more calls getActivityMy directly and sends the creation time of the last
 * row as the paging cursor. Two RxBus streams and one EventBus subscription patch, replace or
 * remove rows found by post id. All three are registered in initViews and released in onDestroy.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleActMainActivity;
import net.fenrezo.space.adapter.ActMyAdapter;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.SpaceNotJoinView;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class ActMyListFragment extends CircleBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnLoadmoreListener, OnRefreshListener, ILoadingIndicatorImp.IListener {
    public static final String ACT_TYPE = "act_type";
    public static final String IS_CAN_APPLY = "IS_CAN_APPLY";
    public static final String ATTENTION_STATUS = "ATTENTION_STATUS";
    public static final String ACT_BEAN = "act_bean";
    private ActMyAdapter mAdapter;
    private XLRecyclerView mXLRecyclerView;
    private String mType = "1";
    private View mHeadView;
    private String mTimeLine;
    private boolean isLoadMore;//是否是加载更多
    private SpaceNotJoinView mSpaceNotJoinView;
    private SpaceCloseView mSpaceCloseView;
    private static final String SPACE_TYPE = "SPACE_TYPE";
    private String mSpaceType;

    private XLRecyclerViewHelper mHelper;
    private String mSpaceId;
    private Observable<CircleActListEvent> mActObservable;
    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;
    private Observable<ActAddOrWaiteEvent> mAddOrWaiteEventObservable;

    public static ActMyListFragment newInstance(String type, String spaceId, String spaceType, String attention, String canApply) {
        ActMyListFragment fragment = new ActMyListFragment();
        Bundle args = new Bundle();
        args.putString(ACT_TYPE, type);
        // The literal key "space_id" must match the one initParams reads back.
        args.putString("space_id", spaceId);
        args.putString(SPACE_TYPE, spaceType);
        args.putString(ATTENTION_STATUS, attention);
        args.putString(IS_CAN_APPLY, canApply);
        fragment.setArguments(args);
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_act;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this);
        if (getArguments() != null) {
            mType = getArguments().getString(ACT_TYPE);
            mSpaceId = getArguments().getString("space_id", "");
            mSelfSpaceJoinHelper.setAttention(getArguments().getString(ATTENTION_STATUS));
            mSelfSpaceJoinHelper.setIsCanApply(getArguments().getString(IS_CAN_APPLY));
            mSelfSpaceJoinHelper.setSpaceId(mSpaceId);
            mSpaceType = getArguments().getString(SPACE_TYPE);
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xrc_act_my);
        mSpaceNotJoinView = bindView(R.id.ll_space_notJoin);
        mSpaceCloseView = bindView(R.id.ll_space_close);
        mSelfSpaceJoinHelper.registerView(mSpaceNotJoinView.getTvApply());
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_containner_act_tabs, mXLRecyclerView, false);
        mHeadView.findViewById(R.id.iv_act_start).setOnClickListener(this);
        mHeadView.findViewById(R.id.iv_act_join).setOnClickListener(this);
        mAdapter = new ActMyAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnLoadmoreListener(this);
        if (TextUtils.isEmpty(mSpaceId)) {
            mXLRecyclerView.setOnRefreshListener(this);
            mXLRecyclerView.setEnableRefresh(true);
        } else {
            mXLRecyclerView.setEnableRefresh(false);
        }
        mAdapter.setOnItemClickListener(this);
        mAdapter.addHeaderView(mHeadView);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        registerObservable();
        EventBusManager.register(this);
    }

    @Override
    public void bindDatas() {
        isLoadMore = false;
        mTimeLine = "";
        showSpaceView();
    }

    /**
     * Leads to one of three outcomes: the closed view when the circle is limited, a data load when
     * the space is readable, or the not-joined view filled from the helper's attention and apply
     * values. The two non-loading branches still call refreshComplete so a pull gesture does not
     * stay spinning.
     */
    private void showSpaceView() {
        if (isCircleLimit()) {
            refreshComplete();
            showCircleLimitView();
            return;
        }
        mSpaceCloseView.setVisibility(View.GONE);
        mXLRecyclerView.setVisibility(View.VISIBLE);
        if (canLook()) {
            mSpaceNotJoinView.setVisibility(View.GONE);
            getActivityMy(mType);
        } else {
            refreshComplete();
            mSpaceNotJoinView.setVisibility(View.VISIBLE);
            mSpaceNotJoinView.bindData(mSelfSpaceJoinHelper.getAttention(), mSelfSpaceJoinHelper.getIsCanApply());
        }
    }


    /**
     * Because && binds tighter than ||, this reads as: not a self-created space, OR attention is
     * neither "0" nor "4". For a self-created space, attention "0" gives false and "1" gives true;
     * any other space type gives true whatever the attention is.
     */
    private boolean canLook() {
        return !SpaceUtils.isCreateSelfSpace(mSpaceType) ||
                !CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "0") && !CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "4");
    }

    /**
     * Both streams deliver on the main thread, so adapter edits and notifyDataSetChanged run on
     * the UI thread. Posts not in the current list are ignored.
     */
    private void registerObservable() {
        //注册接口
        mActObservable = RxBusManager.getInstance().register(CircleActListEvent.class);
        mActObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CircleActListEvent>() {
                    @Override
                    public void call(CircleActListEvent circleActListEvent) {
                        String postId = circleActListEvent.getPostId();
                        int index = getIndex(postId);
                        if (index == -1) {
                            return;
                        }
                        // A null bean means a patch: the existing row object is changed in place,
                        // and the count is stored as a string. Otherwise the row is replaced
                        // outright.
                        if (circleActListEvent.getActivityBean() == null) {
                            M_ActivityBean activityBean = mAdapter.getItem(index);
                            activityBean.setUserCount(circleActListEvent.getAddUserCount() + "");
                            activityBean.setUserDescription(circleActListEvent.getAddDescription());
                        } else {
                            mAdapter.getData().set(index, circleActListEvent.getActivityBean());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });

        mAddOrWaiteEventObservable = RxBusManager.getInstance().register(ActAddOrWaiteEvent.class);
        mAddOrWaiteEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ActAddOrWaiteEvent>() {
                    @Override
                    public void call(ActAddOrWaiteEvent actAddOrWaiteEvent) {
                        String postId = actAddOrWaiteEvent.postId;
                        int index = getIndex(postId);
                        if (index == -1) {
                            return;
                        }
                        M_ActivityBean activityBean = mAdapter.getItem(index);
                        // The event's numeric type is stored as the row's join state in string
                        // form.
                        activityBean.setIsJoin(actAddOrWaiteEvent.type + "");

                        mAdapter.notifyDataSetChanged();
                    }
                });


    }

    /**
     * Linear scan that returns the first row whose post id matches, or -1. It calls equals on
     * postId, so postId must not be null.
     */
    private int getIndex(String postId) {
        int index = -1;
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            if (postId.equals(mAdapter.getItem(i).getPostId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The guard is repeated here because onLoadmore reaches this method without passing through
     * showSpaceView.
     */
    private void getActivityMy(final String type) {
        if (isCircleLimit() || !canLook()) {
            mXLRecyclerView.refreshComplete();
            return;
        }
        // A load-more request counts as a continuation and any other as a fresh first page.
        mHelper.setIsRefresh(!isLoadMore);
        mHelper.query(Api.ready.getActivityList(mSpaceId, type, mTimeLine), new ReqCallBackV2<RE_ActivityList>() {
            @Override
            public void onReqSuccess(RE_ActivityList result) {


                List<M_ActivityBean> mM_activityBeanList = null;
                if (result.getWrapper() != null) {
                    mM_activityBeanList = result.getWrapper().getActivity();
                }
                // A null wrapper passes null to the helper, and the header and cursor are then
                // left unchanged.
                mHelper.handleDataSuccess(mM_activityBeanList);
                if (result.getWrapper() != null && !CommonUtil.isEmpty(result.getWrapper().getActivity())) {
                    mHeadView.setVisibility(View.VISIBLE);

                    // The cursor is read from the adapter after the helper has added the new rows,
                    // so it is the last row of the whole list. If that row's createTime is 1500,
                    // the next load-more sends "1500".
                    mTimeLine = mAdapter.getItem(mAdapter.getDataSize() - 1).getCreateTime() + "";

                }
                refreshComplete();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
                refreshComplete();
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.iv_act_start) {
            goActStart();
        } else if (view.getId() == R.id.iv_act_join) {
            goActJoin();
        }
    }

    public void goActStart() {
        // The two header buttons differ only in the code passed, "4" here and "5" below.
        CircleActMainActivity.show(getActivity(), "4", mSpaceId);
    }

    public void goActJoin() {
        CircleActMainActivity.show(getActivity(), "5", mSpaceId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        RxBusManager.getInstance().unregister(CircleActListEvent.class, mActObservable);
        RxBusManager.getInstance().unregister(ActAddOrWaiteEvent.class, mAddOrWaiteEventObservable);
    }


    @Subscribe
    public void onDeleteAct(CircleDeleteEvent mCircleDeleteEvent) {
        // 4 为活动类型
        if (mCircleDeleteEvent.circleType != 4) {
            return;
        }
        int index = getIndex(mCircleDeleteEvent.postId);
        if (index == -1) {
            return;
        }
        mAdapter.remove(index);
        if (mAdapter.getDataSize() == 0) {
            mXLRecyclerView.indicatorEmpty();
            mHeadView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable extra under ACT_BEAN for the detail screen to read.
        bundle.putSerializable(ACT_BEAN, mAdapter.getItem(position));
        turnToActivity(CircleActActivity.class, bundle);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        getActivityMy(mType);
    }

    @Override
    void refresh() {
        bindDatas();
    }

    @Override
    void showCircleLimitView() {
        mSpaceNotJoinView.setVisibility(View.GONE);
        mXLRecyclerView.setVisibility(View.GONE);
        mSpaceCloseView.setVisibility(View.VISIBLE);
    }
}
