/*
 * Confirms a payment and shows its outcome. start opens it for a result with a payCode after 300
 * ms, and startByFail opens it with no code and no result. bindDatas shows the failure view for
 * the fail entry; otherwise it polls the pay result, waiting DELAY_TIME before each query and
 * retrying on any non-"1" status or error until mRetryCount runs out, then shows the pending view.
 * finish reports RESULT_OK only when mIsSuccess is true, which EducationVipBuyActivity reads in
 * onActivityResult.
 */
package net.fenrezo.xuelets.app.user.educationvip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;

/**
 * 授权结果回调页
 */
public class EducationVipResultActivity extends XLBaseActivity implements LoadingIndicatorView.IListener{
    /**
     * Must match the request code EducationVipBuyActivity checks in onActivityResult.
     */
    public static final int REQUEST_CODE = 3;
    /**
     * Milliseconds waited before every pay result query, including the first.
     */
    public static final int DELAY_TIME = 3000;
    /**
     * Retries after the first query: 3 gives 4 queries, at least 12 s in total.
     */
    public static final int RETRY_COUNT = 3;

    private static final String PAY_CODE = "PAY_CODE";
    private static final String IS_SUCCESS = "IS_SUCCESS";

    private String mPayCode;
    private LinearLayout mLlContainer;

    private Button mBtPayResult;
    private TextView mTvPayResult;
    private TextView mTvPayDesc;
    private ImageView mIvPayResult;

    /**
     * Decides whether finish returns RESULT_OK; only showSuccess sets it to true.
     */
    private boolean mIsSuccess;
    private int mRetryCount = RETRY_COUNT;
    /**
     * Set only by showUnConfirm, and it turns goBack into logout and a reroute.
     */
    private boolean notGetPayResult;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Needs an Activity for startActivityForResult, and the launch is posted 300 ms later through
     * XLExecutor.
     */
    public static void start(final Activity context, String payCode) {
        final Intent starter = new Intent(context, EducationVipResultActivity.class);
        starter.putExtra(PAY_CODE, payCode);
        starter.putExtra(IS_SUCCESS, true);
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.startActivityForResult(starter, REQUEST_CODE);
            }
        }, 300);
    }

    /**
     * Plain startActivity with no PAY_CODE, so the caller never gets a result back.
     */
    public static void startByFail(Context context) {
        Intent starter = new Intent(context, EducationVipResultActivity.class);
        starter.putExtra(IS_SUCCESS, false);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_vip_result);
    }

    @Override
    protected void initParams() {
        mPayCode = getIntent().getStringExtra(PAY_CODE);
        mIsSuccess = getIntent().getBooleanExtra(IS_SUCCESS, false);
    }

    @Override
    protected void initViews() {
        mIvPayResult = bindView(R.id.iv_payResult);
        mBtPayResult = bindViewWithClick(R.id.bt_payResult);
        mTvPayResult = bindView(R.id.tv_payResult);
        mTvPayDesc = bindView(R.id.tv_payResultDesc);

        mLoadingIndicatorView = bindView(R.id.load_more_view_education);
        mLlContainer = bindView(R.id.ll_container);
        mLoadingIndicatorView.readyForWork(this,mLlContainer);

    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        if (!mIsSuccess) {
            showFail();
            return;
        }

        // Cleared before polling, so leaving during the poll does not report success.
        mIsSuccess = false;

        getPayResult();
    }

    private void showFail() {
        mIsSuccess = false;
        mIvPayResult.setImageResource(R.mipmap.ic_pay_fail);
        mBtPayResult.setText("重新支付");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_fe802c);
        mTvPayResult.setText("支付失败");
        mTvPayDesc.setText("支付遇到问题，请重新尝试支付");
    }

    private void showSuccess(long endTime) {

        // Runs the helper's purchase hook before updating the views.
        EducationVipHelper.onBuySuccess();
        
        mIsSuccess = true;
        mIvPayResult.setImageResource(R.mipmap.white_yellow_star);
        mBtPayResult.setText("马上使用");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_007bed);
        mTvPayResult.setText("已开通教育信息化服务");
        mTvPayDesc.setText("有效期至" + DateTimeUtil.chineseYearMonthDay(endTime));
    }

    private void showUnConfirm() {
        notGetPayResult = true;

        mIsSuccess = false;
        mIvPayResult.setImageResource(R.mipmap.order_no_result);
        // Hides the button and title, so only back or the title button can leave, and both log out
        // through goBack.
        mBtPayResult.setVisibility(View.GONE);
        mTvPayResult.setVisibility(View.GONE);
        mTvPayDesc.setText("订单正在处理中，请稍后登录");
    }

    private void getPayResult() {

        mLoadingIndicatorView.loading();

        // Each attempt, including every retry, waits DELAY_TIME before querying.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PayApi.ready.getPayResult(mPayCode)
                        .request(new ReqCallBack<RE_PayResult>() {
                            @Override
                            public void onReqSuccess(RE_PayResult result) {

                                if ("1".equals(result.payStatus)) {
                                    showSuccess(result.endTime);
                                    mLoadingIndicatorView.success();
                                } else {
                                    // Any status other than "1" is treated like a request failure
                                    // and uses up a retry.
                                    onReqFailed(null);
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                // Starting at 3, failures step the count 3→2→1→0 with a new query
                                // each time. The fourth failure finds 0 and shows the pending
                                // view.
                                if (mRetryCount == 0) {
                                    mLoadingIndicatorView.success();
                                    onConfirmPayResultFailure();
                                } else {
                                    mRetryCount--;
                                    getPayResult();
                                }
                            }
                        });
            }
        }, DELAY_TIME);
    }

    private void onConfirmPayResultFailure() {
        showUnConfirm();
    }

    @Override
    public void finish() {
        // RESULT_OK is returned only after a confirmed payment, which makes the buyer run
        // paySuccess.
        if (mIsSuccess) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void goBack() {
        // After an unconfirmed payment the user is logged out, every activity is finished and the
        // app routes to path "12". In every other case the screen just finishes.
        if (notGetPayResult) {
            LoginManager.getInstance().logout();
            ActivityCollector.finishAll();
            XLRouteHelper.want(XLRouteConfig.getPath("12"))
                    .by(this)
                    .go();

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_payResult) {
            goBack();
        } else if (id == R.id.title_left_image) {
            goBack();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onErrorReLoadData() {

    }
}
