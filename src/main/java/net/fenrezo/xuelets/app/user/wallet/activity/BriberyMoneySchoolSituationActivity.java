/*
 * Shows the school's red-envelope situation: a list of the school's envelopes, plus a coin button
 * for the user's own unopened envelopes. bindDatas fires two independent requests. One fills the
 * unopened count and keeps the first unopened envelope in mRedEnvelope; the other fills the
 * recycler through XLRecyclerViewHelper and stores the share link. Tapping the coin plays a scale
 * animation, asks the server for the envelope's remaining time, then opens BriberyMoneyActivity
 * whether that request succeeds or fails. A result for request code 101 reloads both lists and
 * sets RESULT_OK for this page's caller.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.ShareRedEnvelopUtils;
import net.fenrezo.xuelets.app.user.wallet.adapter.BriberyMoneySchoolSituationAdapter;
import net.fenrezo.xuelets.app.user.wallet.adapter.DividerItemDecoration;
import net.fenrezo.xuelets.app.user.wallet.model.RE_BriberySchoolSituation;
import net.fenrezo.xuelets.app.user.wallet.model.RE_NoOpenRedList;

/**
 * 红包 学校情况页面
 */
public class BriberyMoneySchoolSituationActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * Shows the unopened count as "X" followed by the number, or empty text when none remain.
     */
    private TextView tvNoOpenRedNum;
    private ImageView ivCoinOpen;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private BriberyMoneySchoolSituationAdapter mAdapter;
    /**
     * Link handed to the share helper. It stays null until the school list loads with at least one
     * entry, which is why sharing is refused before then.
     */
    private String shareUrl;
    /**
     * First entry of the last unopened list that was not empty; this is the envelope the coin
     * button opens.
     */
    private M_RedEnvelope mRedEnvelope;
    /**
     * Created on the first tap and reused afterwards, so repeated taps do not build new animator
     * sets.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Set once an envelope has been opened here, so the back button still reports RESULT_OK to the
     * caller.
     */
    private boolean isBriberyOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribery_money_school_situation);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        setStatusBarColor(Color.parseColor("#E05449"));
        mRecyclerView = bindView(R.id.rv_bribery_money_list);
        tvNoOpenRedNum = bindView(R.id.tv_no_open_red_num);
        ivCoinOpen = bindViewWithClick(R.id.iv_ico_open);
        bindViewWithClick(R.id.bt_share);

        mAdapter = new BriberyMoneySchoolSituationAdapter();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1).setLeftMargin(false));
        mRecyclerView.setAdapter(mAdapter);
        // The list's error view calls back into onErrorReLoadData on this activity.
        mRecyclerView.setErrorReloadListener(this);
        // The helper wraps list and adapter, so query, handleDataSuccess and handleDataFail drive
        // what the list shows.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        // The two requests run independently; neither waits for the other, and either may finish
        // first.
        getNoOpenRedList();
        getSchoolSituation();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_share) {
            // shareUrl is only set after the school list loads with entries, so an empty or
            // pending list shows a "loading, please wait" toast instead of sharing.
            if (TextUtils.isEmpty(shareUrl)) {
                ToastUtil.shortShow(this, "正在加载数据，请稍后");
                return;
            }
            ShareRedEnvelopUtils.shareTrend(BriberyMoneySchoolSituationActivity.this, LoginManager.getInstance().getSchoolName(), shareUrl);

        } else if (i == R.id.title_left_image) {
            // Back button: RESULT_OK is reported only if an envelope was opened while on this
            // page.
            if (isBriberyOpened) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (i == R.id.iv_ico_open) {
            openRedEnvelope();
        }
    }

    private void openRedEnvelope() {
        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(ivCoinOpen);
        } else {
            // Cancelling a running animation first makes a repeated tap restart it from the
            // beginning.
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();

        displayLoadingDlg(R.string.notify_Loading);
        // The remaining-time response only refreshes createTime; on failure the stored envelope is
        // shown unchanged.
        Api.ready.getRedEnvelopeRemainTime(mRedEnvelope.redEnvelopeId)
                .request(new ReqCallBack<RE_OpenRedEnvelope>() {
                    @Override
                    public void onReqSuccess(RE_OpenRedEnvelope re_openRedEnvelope) {
                        dismissLoadingDlg();
                        // createTime is copied only when the response carries both a non-empty
                        // envelope id and a create time; otherwise the earlier value stays.
                        if (re_openRedEnvelope != null && re_openRedEnvelope.bonusDTO != null &&
                                !TextUtils.isEmpty(re_openRedEnvelope.bonusDTO.redEnvelopeId) && !TextUtils.isEmpty(re_openRedEnvelope.bonusDTO.createTime)) {
                            mRedEnvelope.createTime = re_openRedEnvelope.bonusDTO.createTime;
                        }
                        BriberyMoneyActivity.show(BriberyMoneySchoolSituationActivity.this, mRedEnvelope, false);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        BriberyMoneyActivity.show(BriberyMoneySchoolSituationActivity.this, mRedEnvelope, false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading both lists refreshes the coin count and the school list. Setting the flag and
        // the result here means the caller gets RESULT_OK however the user leaves, not only
        // through the title back button.
        if (requestCode == 101) {
            getNoOpenRedList();
            getSchoolSituation();
            isBriberyOpened = true;
            setResult(RESULT_OK);
        }
    }

    private void getNoOpenRedList() {
        Api.ready.getNotOpenList()
                .request(new ReqCallBack<RE_NoOpenRedList>() {
                    @Override
                    public void onReqSuccess(RE_NoOpenRedList re_noOpenRedList) {
                        // A null response or null list leaves the views and mRedEnvelope as they
                        // were. A list of 3 shows "X3" and picks its first item. An empty list
                        // hides the coin and clears the count but keeps the old mRedEnvelope.
                        if (re_noOpenRedList != null && re_noOpenRedList.redList != null) {
                            if (re_noOpenRedList.redList.size() > 0) {
                                ivCoinOpen.setVisibility(View.VISIBLE);
                                tvNoOpenRedNum.setText("X" + re_noOpenRedList.redList.size());
                                mRedEnvelope = re_noOpenRedList.redList.get(0);
                            } else {
                                ivCoinOpen.setVisibility(View.GONE);
                                tvNoOpenRedNum.setText("");
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Falls back to the generic load-failure string when the server gives no
                        // message.
                        if (TextUtils.isEmpty(errorMsg)) {
                            showOpenApiErrorToast(BriberyMoneySchoolSituationActivity.this.getString(R.string.alert_load_fail));
                        } else {
                            showOpenApiErrorToast(errorMsg);
                        }
                    }
                });
    }

    private void getSchoolSituation() {
        mRecyclerViewHelper.query(Api.ready.getSchoolSituation(), new ReqCallBackV2<RE_BriberySchoolSituation>() {
            @Override
            public void onReqSuccess(RE_BriberySchoolSituation re_briberySchoolSituation) {
                // On a non-empty list, the adapter's first row is flagged isBestLuck after
                // handleDataSuccess has filled it. A null or empty list passes null to the helper
                // and keeps the earlier shareUrl.
                if (!CommonUtil.isEmpty(re_briberySchoolSituation.redList)) {
                    shareUrl = re_briberySchoolSituation.shareUrl;
                    mRecyclerViewHelper.handleDataSuccess(re_briberySchoolSituation.redList);
                    mAdapter.getItem(0).isBestLuck = true;
                } else {
                    mRecyclerViewHelper.handleDataSuccess(null);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Called from the list's error view; only the school list is retried, not the unopened count.
     */
    @Override
    public void onErrorReLoadData() {
        getSchoolSituation();
    }

}
