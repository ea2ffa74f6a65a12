/*
 * Base for one level of the notification-target picker: a refreshable recycler list of target
 * models for the group id stored in the arguments. initViews binds the recycler, asks the subclass
 * for an adapter, wraps both in an XLRecyclerViewHelper, then runs queued init work. The data
 * helper is not created up front. An init-fetcher action queues a task on mInitHelper that derives
 * a child helper for mGroupId from a parent helper. Initial binding, pull-to-refresh and error
 * reload all go through getDataList. getDataList fails with the no-network code while no helper
 * exists; otherwise it delegates to the subclass's requestDataList.
 */
package net.fenrezo.im.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.helper.XLInitHelper;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.im.R;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.SearchParamBundle;
import net.fenrezo.im.util.notification.target.ITargetGroupHelper;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public abstract class NotificationTargetLayerFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";

    protected String mGroupId;
    protected XLRecyclerViewHelper mXLRecyclerViewHelper;
    protected XLBaseAdapter<? extends ITargetItemModel, XLBaseViewHolder> mAdapter;
    protected XLRecyclerView mRecyclerView;
    protected int mTargetType;

    protected ITargetGroupHelper mTargetGroupHelper;

    /**
     * canInit reports ready only after initViews has bound mRecyclerView. executeInit at the end
     * of initViews is the point where queued tasks can start.
     */
    protected final XLInitHelper mInitHelper = new XLInitHelper() {
        @Override
        protected boolean canInit() {
            return mRecyclerView != null;
        }
    };

    /**
     * Builds the arguments bundle that initParams reads back into mGroupId.
     */
    public static Bundle arg(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_GROUP_ID, id);
        return bundle;
    }


    /**
     * Sends ACTION_SEARCH with these parameters; the doAction override below handles it.
     */
    public static void dispatchSearchAction(NotificationTargetLayerFragment fragment, @NonNull SearchParamBundle param) {
        doAction(fragment, "ACTION_SEARCH", param);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_notification_target_group_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // A null bundle leaves mGroupId null. The helper task in doAction would then be built with
        // a null group id.
        if (bundle != null) {
            mGroupId = bundle.getString(PARAM_GROUP_ID);
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_group_list);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        // The subclass creates its adapter here, not at construction. Anything the adapter needs,
        // such as mTargetType, must be set by this point.
        mAdapter = initAdapter();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mXLRecyclerViewHelper.setIsRefresh(true);
        mRecyclerView.setAdapter(mAdapter);
        // Runs last so that canInit is already true. Init tasks pushed before the views existed
        // can now run.
        mInitHelper.executeInit();
    }

    @Override
    public void bindDatas() {
        getDataList(false);
    }

    private void getDataList(boolean fromRefresh) {
        // With no helper there is nothing to request, so the list shows a no-network failure. The
        // error-reload callback comes back through bindDatas to try again.
        if (mTargetGroupHelper == null) {
            mXLRecyclerViewHelper.handleDataFail(null, ReqCallBackV2.CODE_NON_NETWORK_ERROR);
            return;
        }
        // Shows the full-screen loading indicator only when the list is empty and no
        // pull-to-refresh is in progress. For example, 0 rows and not refreshing shows it; 5 rows,
        // or an active refresh, does not.
        if (!mRecyclerView.isRefreshing() && mAdapter.getDataSize() <= 0) {
            mRecyclerView.indicatorLoading();
        }
        requestDataList(fromRefresh);
    }

    @NonNull
    protected abstract XLBaseAdapter<? extends ITargetItemModel, XLBaseViewHolder> initAdapter();

    protected abstract void requestDataList(boolean fromRefresh);

    public void setTargetType(int targetType) {
        mTargetType = targetType;
    }

    @Override
    public boolean doAction(String action, @Nullable final Object reservedObj) {
        // The helper is built only once. A repeated init action after it exists does nothing, but
        // the action still reports handled.
        if (ITargetGroupHelper.Fetcher.isInitFetcher(action)) {
            if (mTargetGroupHelper == null) {
                mInitHelper.pushInit(new Runnable() {
                    @Override
                    public void run() {
                        // reservedObj is final so the runnable can capture it. mGroupId is read
                        // when the task runs, after initParams has set it.
                        ITargetGroupHelper helper = ITargetGroupHelper.Fetcher.getParentHelper(mGroupId, reservedObj);
                        initTargetHelper(helper);
                    }
                });
            }
            return true;
        } else if (CommonUtil.equals(action, "ACTION_SEARCH")) {
            // A search with no helper yet, or with a parameter of the wrong type, is dropped
            // silently but still counted as handled.
            if (mTargetGroupHelper != null && reservedObj instanceof SearchParamBundle) {
                SearchParamBundle param = ((SearchParamBundle) reservedObj);
                mTargetGroupHelper.searchAction(param.key, NotificationUtil.createStackIds(), param.mRecyclerViewHelper);
            }
            return true;
        }

        // false tells the caller that this level did not handle the action.
        return false;
    }

    private void initTargetHelper(ITargetGroupHelper helper) {
        if (helper != null) {
            // A null parent helper leaves mTargetGroupHelper null, so later loads keep failing
            // with the no-network code.
            mTargetGroupHelper = helper.createChildGroupHelper(helper, mGroupId);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry after an error reloads as a normal, non-refresh request.
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getDataList(true);
    }
}
