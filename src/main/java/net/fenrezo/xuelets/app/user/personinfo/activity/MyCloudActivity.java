/*
 * Shows the user's cloud balance in a list header, with a list of cloud tasks below it, and
 * reloads both from the server on each pull-to-refresh. Loading starts from the list's refresh,
 * which reaches fetchData through onRefresh; handleSuccess then fills the header count and the
 * adapter, while a failure shows the list's error indicator, whose reload refreshes again. Tapping
 * a task row opens its web page under REFRESH_CLOUD, so returning from it reloads the list.
 * Tapping a row's claim button claims that task and updates the balance and the row in place,
 * without a full reload.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.cloudflower.RE_GetUserIntegral;
import net.fenrezo.xuelets.app.user.cloudflower.UserIntegralInfo;
import net.fenrezo.xuelets.app.user.personinfo.adapter.MyCloudAdapter;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_ReceiveIntegral;
import net.fenrezo.xuelets.app.user.util.Api;

//我的云朵
public class MyCloudActivity extends XLBaseSwipeBackActivity
        implements OnRefreshListener, ILoadingIndicatorImp.IListener {
    /**
     * Request code for the task web pages; onActivityResult reloads the list for it whatever the
     * result code is, so cancelling the page also reloads.
     */
    public static final int REFRESH_CLOUD = 100;

    /**
     * Balance text in the header, written both by a full fetch and by a claim response.
     */
    private TextView mTvCount;
    private XLRecyclerView mXLRecyclerView;
    private MyCloudAdapter mMyCloudAdapter;
    private View mHeadView;

    public static void show(Context context) {
        context.startActivity(new Intent(context, MyCloudActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_ac_my_cloud);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xrc_my_cloud);
        mMyCloudAdapter = new MyCloudAdapter();
        // Each child click reads the item at the clicked position and dispatches on the view id;
        // the null check returns early when getItem yields no item for that position.
        mMyCloudAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                final UserIntegralInfo userIntegralInfo = mMyCloudAdapter.getItem(position);
                if (userIntegralInfo == null) {
                    return;
                }
                if (viewId == R.id.ll_myCloud_item) {
                    // Opens the task's own page with the title hidden; the request code makes
                    // onActivityResult call fetchData when the page returns.
                    CommonWebViewActivity.from(MyCloudActivity.this)
                            .url(userIntegralInfo.getUserTaskUrl())
                            .hideTitle(true)
                            .requestCode(REFRESH_CLOUD)
                            .go();
                } else if (viewId == R.id.tv_getCloud) {
                    getCloudFlower(userIntegralInfo);
                }
            }
        });
        // initHeadView calls addHeaderView on mMyCloudAdapter, so it must run after the adapter is
        // created above, or it fails on a null adapter.
        initHeadView();
        mXLRecyclerView.setAdapter(mMyCloudAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
    }

    private void initHeadView() {
        mHeadView = View.inflate(this, R.layout.us_header_my_cloud, null);
        mTvCount = (TextView) mHeadView.findViewById(R.id.tv_cloudCount);
        // The header views send their clicks to this activity's onClick, which tells them apart by
        // view id.
        mTvCount.setOnClickListener(this);
        TextView cloudDetail = (TextView) mHeadView.findViewById(R.id.tv_cloudDetail);
        cloudDetail.setOnClickListener(this);
        TextView cloudStrategy = (TextView) mHeadView.findViewById(R.id.tv_cloudStrategy);
        // Students get INVISIBLE rather than GONE, so the strategy view keeps its space in the
        // header; its click listener is still set.
        if (LoginManager.getInstance().isStudent()) {
            cloudStrategy.setVisibility(View.INVISIBLE);
        }
        cloudStrategy.setOnClickListener(this);
        //设置水波纹背景
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle,
                new View[]{mTvCount, cloudDetail, cloudStrategy});

        mMyCloudAdapter.addHeaderView(mHeadView);
    }

    @Override
    public void bindDatas() {
        // Loads through the list's refresh rather than calling fetchData directly; onRefresh,
        // registered as the listener in initViews, is what calls fetchData.
        mXLRecyclerView.refresh();
    }

    private void fetchData() {
        Api.ready.getUserTaskPoint()
                .requestV2(this, new ReqCallBackV2<RE_GetUserIntegral>() {
                    @Override
                    public void onReqSuccess(RE_GetUserIntegral result) {
                        handleSuccess(result);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        // Both outcomes end the refreshing state; on failure the error indicator
                        // shows the server message and code.
                        mXLRecyclerView.refreshComplete();
                        mXLRecyclerView.indicatorError(errorMessage, errorCode);
                    }
                });
    }

    private void handleSuccess(RE_GetUserIntegral result) {
        //我的云朵个数
        mTvCount.setText("" + ConvertUtil.toInt(result.getBalIntegral()));

        mXLRecyclerView.refreshComplete();
        // Clearing comes before the empty check, so an empty task list also removes the rows of
        // the previous load before the empty indicator is shown.
        mMyCloudAdapter.clear();
        if (CommonUtil.isEmpty(result.getIntegralTasks())) {
            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.us_ic_empty_all), "暂无数据");
            return;
        }

        mMyCloudAdapter.addAll(result.getIntegralTasks());

    }

    /**
     * 领取云朵
     */
    private void getCloudFlower(final UserIntegralInfo userIntegralInfo) {

        // Claims the task by its id. On success the header shows the value returned in the
        // response's wrapper, and the item's finish status is set to 2, then the whole list is
        // redrawn so the row changes without a new fetch.
        Api.ready.receiveIntegral(userIntegralInfo.getUserTaskId())
                .requestV2(this, new ReqCallBackV2<RE_ReceiveIntegral>() {
                    @Override
                    public void onReqSuccess(RE_ReceiveIntegral result) {

                        mTvCount.setText("" + result.wrapper);

                        userIntegralInfo.setFinishStatus(2);
                        mMyCloudAdapter.notifyDataSetChanged();

                    }


                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        // Falls back to a fixed claim-failed message when the server sends no
                        // message.
                        if (TextUtils.isEmpty(errorMessage)) {
                            showOpenApiErrorToast("领取云朵失败");
                        } else {
                            showOpenApiErrorToast(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. The back image finishes the activity, the count and the detail
        // link both open MyCloudDetailActivity, and the strategy link opens the rules page with a
        // colored title bar.
        super.onClick(v);
        int resId = v.getId();
        if (resId == R.id.title_left_image) {
            finish();
        } else if (resId == R.id.tv_cloudCount
                || resId == R.id.tv_cloudDetail) {
            MyCloudDetailActivity.show(this);
        } else if (resId == R.id.tv_cloudStrategy) {
            CommonWebViewActivity.from(this)
                    .url("https://m.learning-platform.example/apps/yunduo/rule.html")
                    .titleBackgroundColor(getResources().getColor(R.color.color007dfe))
                    .go();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        // Error reload goes through refresh, so it takes the same onRefresh path as
        // pull-to-refresh.
        mXLRecyclerView.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH_CLOUD) {
            fetchData();
        }
    }
}
