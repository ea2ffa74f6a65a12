/*
 * Shows a paged list of official activities for the logged-in user's school. A refresh starts with
 * an empty time cursor and replaces the list. A load-more sends the createTime of the last shown
 * item as the cursor and appends the results. Every reply goes through handSuccess or handFail.
 * The isLoadMore flag decides whether a reply completes the refresh or the load-more state, and
 * whether it replaces or extends the list.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.ActOfficialAdapter;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.util.Api;

public class ActOfficialListFragment extends XLBaseFragment implements LoadingIndicatorView.IListener,
        XRecyclerView.LoadMoreListener,
        XRecyclerView.RefreshListener {

    XRecyclerView mXRecyclerView;
    LoadingIndicatorView mLoadingIndicatorView;

    private ActOfficialAdapter mAdapter;
    private List<M_ActivityBean> mMActivityBeans = new ArrayList<>();
    /**
     * True while a load-more request is pending and false for a refresh. It selects which
     * completion call and empty or error handling each reply gets.
     */
    private boolean isLoadMore;
    /**
     * Paging cursor sent with each request: empty for the first page, then the last loaded item's
     * createTime as text.
     */
    private String mTimeLine;

    public static ActOfficialListFragment newInstance() {
        ActOfficialListFragment fr = new ActOfficialListFragment();
        fr.setAutoRefresh(true);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_offical_act;
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.xrc_act_offical);
        mLoadingIndicatorView = bindView(R.id.liv_act_offica);
        // This fragment is registered as the indicator's listener, so the indicator's retry comes
        // back through onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActOfficialAdapter(mMActivityBeans);
        mXRecyclerView.setAdapter(mAdapter);

        // With automatic notification off, clear and addAll do not redraw on their own. bindList
        // redraws once after the data is in place.
        mAdapter.setNotifyOnChange(false);
        mXRecyclerView.setRefreshListener(this);
        mXRecyclerView.setLoadMoreListener(this);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_ActivityBean>() {
            @Override
            public void onItemClick(EfficientAdapter<M_ActivityBean> adapter, View itemView, M_ActivityBean
                    object, int position) {

                // An activity without an address cannot be opened, so the user gets a toast
                // instead of an empty web page.
                if (!TextUtils.isEmpty(object.getAddress())) {
                    CommonWebViewActivity.start(getActivity(), object.getTopic(),
                            object.getAddress());
                } else {
                    showToast("无效的活动地址");
                }
            }
        });

    }

    @Override
    public void bindDatas() {
        // Starts loading the first page by asking the recycler view to refresh.
        mXRecyclerView.refresh();
    }

    private void getActivityOfficial() {
        Api.ready.getActivityList(LoginManager.getInstance().getSchoolId(), "3", mTimeLine)
                .request(new ReqCallBack<RE_ActivityList>() {
                    @Override
                    public void onReqSuccess(RE_ActivityList reActivityList) {
                        handSuccess(reActivityList);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        handFail(errorMsg);
                    }
                });
    }

    private void handSuccess(RE_ActivityList reActivityList) {
        mLoadingIndicatorView.success();
        // A refresh clears the old rows before the new page is bound. A load-more keeps them and
        // appends.
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            mAdapter.clear();
        }
        bindList(reActivityList);
    }

    private void handFail(String errorMsg) {
        if (isLoadMore) {
            mXRecyclerView.loadMoreComplete();
        } else {
            mXRecyclerView.refreshComplete();
            // After a failed refresh, further paging is stopped and the error state is shown. A
            // failed load-more only ends its spinner, so rows already loaded stay visible.
            mXRecyclerView.noMoreLoading();
            mLoadingIndicatorView.error();
        }

        if (TextUtils.isEmpty(errorMsg)) {
            showToast("获取数据失败");
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    private void bindList(RE_ActivityList records) {
        // An empty page means different things by mode. After a load-more it means the end of the
        // data; after a refresh it means there is nothing to show at all.
        if (records.getWrapper() == null || CommonUtil.isEmpty(records.getWrapper().getActivity())) {
            if (isLoadMore) {
                mXRecyclerView.noMoreLoading();
            } else {
                mLoadingIndicatorView.empty();
            }
        } else {
            //确保无数据页面退出
            mLoadingIndicatorView.success();
            List<M_ActivityBean> list = records.getWrapper().getActivity();
            mAdapter.addAll(list);
            // The cursor becomes the createTime of the last row now in the adapter. For example,
            // if the last row has 1500, the next load-more sends "1500".
            mTimeLine = mAdapter.get(mAdapter.size() - 1).getCreateTime() + "";
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // A refresh restarts from the first page, so the cursor is cleared before the request.
        mTimeLine = "";
        getActivityOfficial();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        getActivityOfficial();
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        // Retrying from the error view also clears the cursor, so it reloads the first page.
        mTimeLine = "";
        getActivityOfficial();
    }
}
