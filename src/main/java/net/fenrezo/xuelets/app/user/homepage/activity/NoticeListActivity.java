/*
 * Shows a paged list of notices in a pull-to-refresh recycler view whose paging state
 * XLRecyclerViewHelper owns. fetchData tells the helper whether the load is a refresh and requests
 * 20 notices for the helper's current page index. It then passes the reply or the error back to
 * the helper. The first load, pull-to-refresh and the error reload all call fetchData(true); only
 * load-more passes false. Tapping a child view in a row opens the class-name dialog for that row's
 * notice.
 */
package net.fenrezo.xuelets.app.user.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.adapter.NoticeAdapter;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeList;
import net.fenrezo.xuelets.app.user.util.Api;

public class NoticeListActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    private XLRecyclerViewHelper mHelper;
    private NoticeAdapter mAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_notice_list);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    /**
     * Nothing is read from the intent, and start sends no extras.
     */
    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = bindView(R.id.rv_notice_list);
        // The listeners are registered on the view before the adapter is attached. The helper is
        // built last so it wraps this same view and adapter.
        recyclerView.setErrorReloadListener(this);
        recyclerView.setOnRefreshLoadMoreListener(this);

        mAdapter = new NoticeAdapter();
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);

        mHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {
        // Set before the page index is read and the query starts, so the helper has this request's
        // flag when it handles the reply.
        mHelper.setIsRefresh(isRefresh);
        // 20 is the page size sent with every request, for a refresh or a load-more alike.
        mHelper.query(Api.ready.indexNoticeList(mHelper.getPageIndex(), 20),
                new ReqCallBackV2<RE_IndexNoticeList>() {
                    @Override
                    public void onReqSuccess(RE_IndexNoticeList result) {
                        mHelper.handleDataSuccess(result.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mHelper.handleDataFail(errCode, errMessage);
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's left image closes the screen; other clicks go to the base class alone.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any child click registered by NoticeAdapter lands here. position indexes the adapter's
        // data, and that item's classNameList fills the dialog anchored to the clicked view.
        HomePageUtil.showNoticeClassNameDialog(this, view, mAdapter.getItem(position).classNameList);
    }
}
