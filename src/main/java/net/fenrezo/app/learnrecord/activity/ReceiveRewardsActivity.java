/*
 * Lists the current user's rewards and lets each unclaimed one be claimed. A refresh calls
 * enhanceAward, which fetches all rewards for the id from LoginManager and replaces the adapter
 * contents in one go, with no paging. Tapping the claim button on an item not yet received calls
 * receiveReward. That method shows a loading dialog and sends the item id. On success it refreshes
 * the list and posts SmartCompetRewardsChangeEvent on the event bus. The error indicator's reload
 * action and bindDatas both restart the list through a refresh.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ReceiveRewardsAdapter;
import net.fenrezo.app.learnrecord.event.SmartCompetRewardsChangeEvent;
import net.fenrezo.app.learnrecord.model.RE_ReceiveReward;
import net.fenrezo.app.learnrecord.model.ReceiveRewardsDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ReceiveRewardsActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener {

    private XLRecyclerView mRecyclerView;
    private ReceiveRewardsAdapter mRecordAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReceiveRewardsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_rewards);
        StatusBarUtil.setTranslucent(this);
    }

    /**
     * No intent extras are read; start passes none.
     */
    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xrv_receive_rewards);
        mRecordAdapter = new ReceiveRewardsAdapter(this);
        mRecyclerView.setAdapter(mRecordAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                enhanceAward();
            }
        });
        mRecyclerView.setErrorReloadListener(this);
        // Child-view clicks inside adapter rows arrive here with the row position.
        mRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ReceiveRewardsDTO item = mRecordAdapter.getItem(position);
                // Taps on already received items are ignored, so a reward shown as received is not
                // claimed again.
                if (view.getId() == R.id.tv_rewards_receive && !item.isReceive) {
                    receiveReward(item);
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mRecyclerView.refresh();
    }


    /**
     * The adapter is cleared on both success and failure before anything else is shown, so old
     * rows never remain under an empty or error indicator.
     */
    public void enhanceAward() {
        LearnRecordApi.ready.enhanceAward(LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(new ReqCallBackV2<RE_ReceiveReward>() {
            @Override
            public void onReqSuccess(RE_ReceiveReward result) {
                mRecyclerView.refreshComplete();
                // This is the row list itself; a null or empty list shows the empty indicator.
                List<ReceiveRewardsDTO> wrapper = result.wrapper;
                mRecordAdapter.clear();
                if (CommonUtil.isEmpty(wrapper)) {
                    mRecyclerView.indicatorEmpty();
                    return;
                }
                mRecordAdapter.addAll(wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerView.refreshComplete();
                mRecordAdapter.clear();
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    /**
     * The item is not changed locally. The refresh after success reloads the list from the server,
     * which brings in the item's updated received flag.
     */
    public void receiveReward(ReceiveRewardsDTO dto) {
        displayLoadingDlg("领取中...");
        LearnRecordApi.ready.receiveAward(dto.id).requestV2(new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The dialog is dismissed on both paths before any toast appears.
                dismissLoadingDlg();
                ToastUtil.shortShow(ReceiveRewardsActivity.this, "领取成功");
                mRecyclerView.refresh();
                // Posted after the refresh has been started, for listeners elsewhere that follow
                // reward changes.
                EventBusManager.post(new SmartCompetRewardsChangeEvent());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // With no error code a fixed retry message is shown; otherwise the code string
                // itself is toasted.
                if (TextUtils.isEmpty(errorCode)) {
                    ToastUtil.shortShow(ReceiveRewardsActivity.this, "领取失败，请重试");
                } else {
                    ToastUtil.shortShow(ReceiveRewardsActivity.this, errorCode);
                }
            }
        });
    }

    /**
     * Only the action bar's left image is handled, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
