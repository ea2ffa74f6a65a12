/*
 * Shows a paged list of activities for one space, fetched through Api with the type and space id
 * from the fragment arguments. Pull-to-refresh, the error reload button and the "ACTION_REFRESH"
 * action all reset the time cursor and reload from the start, while load-more sends the cursor
 * taken from the last loaded item. Responses go through XLRecyclerViewHelper, which fills the
 * adapter. The fragment listens on the event bus from initViews until onDestroy, and delete or
 * change events for activities patch, replace or remove matching rows in place.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.adapter.ActMyAdapter;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：发起或加入活动collection
 */
public class ActStartOrJoinFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnLoadmoreListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Argument key for the list type. ACT_BEAN is the bundle key under which a clicked item is
     * passed to CircleActActivity.
     */
    public static final String ACT_TYPE = "act_type";
    public static final String ACT_BEAN = "act_bean";
    private ActMyAdapter mAdapter;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    /**
     * Used only when there are no arguments. If arguments exist but lack the key, Bundle.getString
     * returns null and replaces this default.
     */
    private String mType = "1";
    /**
     * Passed inverted to mHelper.setIsRefresh before each query, so the helper knows whether this
     * page is a fresh load or an appended one.
     */
    private boolean isLoadMore;
    private String mSpaceId;
    /**
     * Paging cursor sent with each query. It is empty after refresh() and otherwise holds the
     * createTime of the adapter's last item.
     */
    private String mTimeLine;

    /**
     * Stores type and space id under the same keys that initParams reads back.
     */
    public static ActStartOrJoinFragment newInstance(String type, String spaceId) {
        ActStartOrJoinFragment fragment = new ActStartOrJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ACT_TYPE, type);
        bundle.putString("space_id", spaceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle paramsBundle) {
        super.initParams(paramsBundle);
        if (getArguments() != null) {
            this.mType = getArguments().getString(ACT_TYPE);
            this.mSpaceId = getArguments().getString("space_id");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_join_act;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rc_act_my_join);
        mAdapter = new ActMyAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnLoadmoreListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
        // Paired with the unregister in onDestroy. The two @Subscribe handlers depend on mAdapter,
        // so registering after it is created keeps events from reaching a null adapter.
        EventBusManager.register(this);
    }

    @Override
    public void bindDatas() {
        refresh();
    }


    private void getActivityMy(String type) {
        mHelper.setIsRefresh(!isLoadMore);
        mHelper.query(Api.ready.getActivityList(mSpaceId, type, mTimeLine), new ReqCallBackV2<RE_ActivityList>() {
            @Override
            public void onReqSuccess(RE_ActivityList response) {
                // Copying into a fresh list means a null wrapper or activity list reaches
                // handleDataSuccess as an empty list rather than null.
                List<M_ActivityBean> activities = new ArrayList<>();
                if (response.getWrapper() != null && response.getWrapper().getActivity() != null) {
                    activities.addAll(response.getWrapper().getActivity());
                }
                mHelper.handleDataSuccess(activities);
                if (response.getWrapper() != null && !CommonUtil.isEmpty(response.getWrapper().getActivity())) {
                    // Read from the adapter after the helper has added the page. For example, if
                    // the last row's createTime is 1500, the next load-more sends "1500". An empty
                    // page leaves the previous cursor unchanged.
                    mTimeLine = "" + mAdapter.getItem(mAdapter.getDataSize() - 1).getCreateTime();
                }
            }

            @Override
            public void onReqFailed(String code, String msg) {
                mHelper.handleDataFail(code, msg);
                ToastUtil.xToast(code, "获取数据失败");
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Any other action is ignored, and false is returned in every case.
        if (action.equals("ACTION_REFRESH")) {
            bindDatas();
        }
        return false;
    }

    private void refresh() {
        isLoadMore = false;
        // Clearing the cursor makes the request start from the first page.
        mTimeLine = "";
        getActivityMy(mType);
    }

    @Subscribe
    public void onDeleteAct(CircleDeleteEvent event) {
        // Only delete events with circleType 4 apply to this list.
        if (event.circleType != 4) {
            return;
        }
        int index = getIndex(event.postId);
        removeByIndex(index);
    }

    @Subscribe
    public void onRefreshAct(CircleActListEvent event) {
        int index = getIndex(event.getPostId());
        // Ignores events for posts not currently shown, including events with an empty post id.
        if (index == -1) {
            return;
        }
        M_ActivityBean activityBean = event.getActivityBean();
        // A null bean means only the user count and description change. A bean with isJoin "0"
        // removes the row. Any other bean replaces the row.
        if (event.getActivityBean() == null) {
            M_ActivityBean item = mAdapter.getItem(index);
            item.setUserCount(event.getAddUserCount() + "");
            item.setUserDescription(event.getAddDescription());
        } else if (CommonUtil.equals(activityBean.getIsJoin(), "0")) {
            removeByIndex(index);
        } else {
            mAdapter.getData().set(index, event.getActivityBean());
        }
        mAdapter.notifyDataSetChanged();
    }

    private void removeByIndex(int index) {
        if (index == -1) {
            return;
        }
        mAdapter.remove(index);
        // Shows the empty indicator once the last row has been removed.
        if (mAdapter.getDataSize() == 0) {
            mRecyclerView.indicatorEmpty();
        }
        mAdapter.notifyDataSetChanged();
    }

    private int getIndex(String postId) {
        // Returns the first row whose postId equals the given id, using a linear scan. It returns
        // -1 for an empty or null id, or when no row matches.
        if (TextUtils.isEmpty(postId)) {
            return -1;
        }
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            if (postId.equals(mAdapter.getItem(i).getPostId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Placeholder rows that report no data do not open the detail screen.
        if (mAdapter.getItem(position).isDataEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(ACT_BEAN, mAdapter.getItem(position));
        bundle.putString("space_id", mSpaceId);
        bundle.putString("space_name", mSpaceId);
        turnToActivity(CircleActActivity.class, bundle);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Keeps mTimeLine, so the query continues after the last loaded item.
        isLoadMore = true;
        getActivityMy(mType);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onErrorReLoadData() {
        // The error reload restarts from the first page, just like pull-to-refresh.
        refresh();
    }
}
