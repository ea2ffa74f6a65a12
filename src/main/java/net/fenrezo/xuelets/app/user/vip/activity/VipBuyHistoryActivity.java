/*
 * Shows the logged-in user's payment history, or the selected child's, as a list, with a divider
 * between rows. initViews builds the row adapter, registers this activity as the list's refresh
 * listener and error-reload listener, and starts a refresh. Both listeners lead back to fetchData.
 * A non-empty reply replaces the rows, an empty one shows the empty indicator, and a failure shows
 * the error indicator.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.vip.RE_GetPayHisByPage;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.decoration.ThinDividerItemDecoration;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;

public class VipBuyHistoryActivity extends XLBaseActivity implements com.scwang.smartrefresh.layout.listener.OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Plain start with no extras and no result requested, so nothing is reported back to the
     * caller.
     */
    public static void start(Context fromCtx) {
        Intent intent = new Intent(fromCtx, VipBuyHistoryActivity.class);
        fromCtx.startActivity(intent);
    }

    XLRecyclerView mRecyclerView;
    /**
     * Starts empty; rows arrive only through clearAndAddAll in fetchData.
     */
    XLBaseAdapter<RE_GetPayHisByPage.BuyHistoryItemDTO, XLBaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy_history);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_vipBuyHistory_list);
        mRecyclerView.addItemDecoration(new ThinDividerItemDecoration(this, 1));
        mAdapter = new XLBaseAdapter<RE_GetPayHisByPage.BuyHistoryItemDTO, XLBaseViewHolder>(R.layout.vip_buy_history_item, new ArrayList<RE_GetPayHisByPage.BuyHistoryItemDTO>()) {
            @Override
            protected void convert(XLBaseViewHolder helper, RE_GetPayHisByPage.BuyHistoryItemDTO item) {
                // Reimbursed items get a dash before the formatted amount, so a refund reads as "—
                // " followed by the amount.
                String moneyFlag = item.isReimburse() ? "— " : "";
                helper.setText(R.id.tv_vipBuyHistory_title, item.productionName)
                        .setText(R.id.tv_vipBuyHistory_text, String.format("%s  %s", item.userName, DateTimeUtil.toYYYYMMdd(item.notifyTime)))
                        .setText(R.id.tv_vipBuyHistory_price, moneyFlag + FormatUtils.formatWithMoney(item.payMoney, 0));

                helper.bindImage(R.id.iv_vipBuyHistory_avatar, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                // Both states are set on every bind because view holders are reused; setting only
                // VISIBLE would leave the badge on later non-reimbursed rows.
                helper.setVisibility(R.id.tv_vipBuyHistory_isReimburse, item.isReimburse() ? View.VISIBLE : View.GONE);
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.refresh();
    }

    /**
     * Sends only the child-or-user id, with no page arguments, so each refresh reloads the whole
     * history.
     */
    private void fetchData() {
        VipApi.ready.getPayHisByPage(LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(new ReqCallBackV2<RE_GetPayHisByPage>() {
            @Override
            public void onReqSuccess(RE_GetPayHisByPage result) {
                if (CommonUtil.isEmpty(result.pUserPayDTOList)) {
                    mRecyclerView.indicatorEmpty();
                } else {
                    mRecyclerView.refreshComplete();
                    // Clearing before adding keeps repeated pull-to-refresh from duplicating rows.
                    mAdapter.clearAndAddAll(result.pUserPayDTOList);
                }

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Ends the refresh animation before switching to the error indicator, so the
                // spinner does not stay on screen over the error.
                mRecyclerView.refreshComplete();
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * A reload from the error view goes through refresh() rather than calling fetchData directly.
     */
    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }
}
