/*
 * Runs the payment screen for one membership order that a caller has already created. The caller
 * starts it through show(), and the extras become fields in initParams before initViews draws the
 * price, product and description. A tap on either payment row asks PayApi for signed payment data
 * and hands it to the base class's alipay or wxPay. WeChat results come back as WXPayResultEvent
 * on the Rx bus, and Alipay results come back through the overridden callbacks. Success on either
 * path polls the server with a fixed retry budget, shows a success or failure panel, and finish()
 * reports RESULT_OK only while mIsSuccess is true.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;
import net.fenrezo.android.extension.pay.model.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;
import net.fenrezo.xuelets.app.user.vip.view.VipPayView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public class VipPayResultActivity extends BasePayActivity {

    public static final String PARAM_VIP_TYPE = "PARAM_VIP_TYPE";
    public static final String PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME";
    public static final String PARAM_ORDER = "PARAM_ORDER";
    public static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";
    public static final String PARAM_DISCOUNT_CODE = "PARAM_DISCOUNT_CODE";
    /**
     * Request code for startActivityForResult in show(); the caller gets RESULT_OK under this code
     * only when the purchase was marked successful.
     */
    public static final int REQ_CODE_START = 120;
    /**
     * Delay in milliseconds before each server status query, including the first one.
     */
    public static final int DELAY_TIME = 3000;
    /**
     * Retries after the first status query. Up to four queries are made, so the user waits about
     * 12 seconds of delay plus network time in the worst case.
     */
    public static final int RETRY_COUNT = 3;

    private Button mBtPayResult;
    private ImageView mIvPayResult;
    private TextView mTextViewPrice;
    private TextView mTextViewService;
    private TextView mTextViewPayContent;
    /**
     * Payment option rows, labelled in bindDatas and clickable through bindViewWithClick.
     */
    private VipPayView mVipPayViewAliPay, mVipPayViewWeChat;

    /**
     * Result panel, made visible by both showSuccess and showFail.
     */
    private LinearLayout mllPayResult;
    private TextView mTvPayResult;
    private TextView mTvPayDesc;

    /**
     * 1 selects the membership wording, and any other value selects the education-service wording.
     * 2 also triggers EducationVipHelper.onBuySuccess.
     */
    private int mVipType;
    private String mProductName;
    private String mVipDesc = "";
    private String mDiscountCode;
    /**
     * Supplies the displayed money and the payCode used by every PayApi call, so it must be
     * non-null for this screen to work.
     */
    private RE_CreateOrderInfo mOrderInfo;

    private XLActionbarLayout mXLActionbarLayout;

    /**
     * Set before the server confirms payment and cleared only by showFail. finish() reads it to
     * choose the activity result.
     */
    private boolean mIsSuccess;
    /**
     * Kept so onDestroy can unregister exactly this subscription from the bus.
     */
    private Observable<WXPayResultEvent> mWXPayResultObservable;
    /**
     * Decremented on each failed status query and reset to RETRY_COUNT whenever a new confirmation
     * starts.
     */
    private int mRetryCount = RETRY_COUNT;

    /**
     * Packs every argument into extras. orderInfo must be Serializable because initParams reads it
     * back with getSerializableExtra.
     */
    public static void show(Activity activity, int vipType, String productName, RE_CreateOrderInfo orderInfo, String vipDesc, String discountCode) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_VIP_TYPE, vipType);
        intent.putExtra(PARAM_PRODUCT_NAME, productName);
        intent.putExtra(PARAM_VIP_DESC, vipDesc);
        intent.putExtra(PARAM_ORDER, orderInfo);
        intent.putExtra(PARAM_DISCOUNT_CODE, discountCode);
        intent.setClass(activity, VipPayResultActivity.class);
        activity.startActivityForResult(intent, REQ_CODE_START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay_result);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
        // Subscribes to WeChat results here, paired with unregistering in onDestroy, so events are
        // received only while this instance is alive.
        registerObservable();
    }

    @Override
    protected void initParams() {
        // A missing extra falls back to 1, the membership wording.
        mVipType = getIntent().getIntExtra(PARAM_VIP_TYPE, 1);
        mProductName = getIntent().getStringExtra(PARAM_PRODUCT_NAME);
        mVipDesc = getIntent().getStringExtra(PARAM_VIP_DESC);
        mOrderInfo = (RE_CreateOrderInfo) getIntent().getSerializableExtra(PARAM_ORDER);
        mDiscountCode = getIntent().getStringExtra(PARAM_DISCOUNT_CODE);
    }

    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);
        // The result is delivered on the main thread because the handlers update views and show
        // dialogs.
        mWXPayResultObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WXPayResultEvent>() {
                    @Override
                    public void call(WXPayResultEvent wxPayResultEvent) {
                        switch (wxPayResultEvent.resp.errCode) {
                            case -2://用户取消
                                onUserCancel();
                                break;
                            case -1://支付出错
                                onPayFailure(wxPayResultEvent.resp.errStr);
                                break;
                            case 0://支付成功
                                confirmPayResult();
                                break;
                            default:
                                onPayFailure(wxPayResultEvent.resp.errStr);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_pay);
        mXLActionbarLayout.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));
        mTextViewPrice = (TextView) bindView(R.id.tv_payPrice);
        mTextViewService = (TextView) bindView(R.id.tv_payService);
        mTextViewPayContent = (TextView) bindView(R.id.tv_payContent);
        // Relies on initParams having filled mVipDesc and mOrderInfo before this hook runs.
        mTextViewPayContent.setText(mVipDesc);
        TextView tvUserKnow = (TextView) bindViewWithClick(R.id.tv_userKnow);

        mVipPayViewAliPay = (VipPayView) bindViewWithClick(R.id.rl_alipay);
        mVipPayViewWeChat = (VipPayView) bindViewWithClick(R.id.rl_weChatPay);

        mllPayResult = (LinearLayout) bindView(R.id.ll_payStatus);
        mIvPayResult = (ImageView) bindView(R.id.iv_payResult);
        mBtPayResult = (Button) bindViewWithClick(R.id.bt_payResult);
        mTvPayResult = (TextView) bindView(R.id.tv_payResult);
        mTvPayDesc = (TextView) bindView(R.id.tv_payResultDesc);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, tvUserKnow);//用户协议设置背景
        // Formats the amount with two decimals behind a small yen sign. For example, a money value
        // of "30" is shown as ¥30.00.
        mTextViewPrice.setText(Html.fromHtml(String.format("<small>\u00a5</small>%.2f", ConvertUtil.toFloat(mOrderInfo.money))));
        mTextViewService.setText(mProductName);
        TextView tvPayResultTarget = (TextView) bindView(R.id.tv_payResult_target);
        if (mVipType == 1) {
            tvPayResultTarget.setText("会员");
        } else {
            tvPayResultTarget.setText("教育信息化");
        }
    }


    @Override
    public void bindDatas() {
        mVipPayViewAliPay.bindData(R.mipmap.ic_alipay, "支付宝付款");
        mVipPayViewWeChat.bindData(R.mipmap.ic_wx_pay, "微信付款");
    }

    @Override
    protected void alipaySuccess(PayResult payResult) {
        // Marks success before the server confirms, so backing out during polling still returns
        // RESULT_OK.
        mIsSuccess = true;
        displayLoadingDlg("支付结果确认中", false, true);
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    @Override
    protected void alipayFail(PayResult payResult) {
        dismissLoadingDlg();
        String resultStatus = payResult.getMemo();
        if (TextUtils.isEmpty(payResult.getMemo())) {
            resultStatus = "支付失败，请稍后再试！";
        }
        // The failure panel and toast appear only when isAliPayInstalled() returns false.
        // Otherwise only the loading dialog is dismissed, and the screen stays as it was.
        if (!isAliPayInstalled()) {
            showFail();
            ToastUtil.toastBottom(this, resultStatus);
        }
    }

    @Override
    protected void onUserCancel() {
        ToastUtil.toastBottom(this, "您已经取消支付。");
    }

    @Override
    public void finish() {
        if (mIsSuccess) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Entry point for a WeChat success event, with the same steps as alipaySuccess: mark success,
     * show a non-cancelable loading dialog, reset the retry budget, then poll.
     */
    private void confirmPayResult() {
        mIsSuccess = true;
        displayLoadingDlg("支付结果确认中", false, true);
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The title back image and the result button both go through finish(), so either one
        // carries the success flag back to the caller.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_userKnow) {
            CommonWebViewActivity.start(this, "", "http://help.example/protocol/vip_protocol.html");//会员协议链接
        } else if (id == R.id.bt_payResult) {
            finish();
        } else if (id == R.id.rl_alipay) {
            doAlipay();
        } else if (id == R.id.rl_weChatPay) {
            doWXPay();
        }
    }

    private void doAlipay() {
        displayLoadingDlg();
        // The discount code is sent with the pay code so the server signs the discounted amount.
        PayApi.ready.getAlipayInfo(mOrderInfo.payCode, mDiscountCode)
                .request(new ReqCallBack<RE_AlipayInfo>() {
                    @Override
                    public void onReqSuccess(RE_AlipayInfo result) {
                        dismissLoadingDlg();
                        if (TextUtils.isEmpty(result.orderInfo)) {
                            showFail();
                            return;
                        }
                        // Strips every backslash from the server's order string before handing it
                        // to the payment SDK.
                        String orderInfo = result.orderInfo.replace("\\", "");
                        alipay(orderInfo);
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        dismissLoadingDlg();
                        showFail();
                    }
                });
    }

    private void doWXPay() {
        displayLoadingDlg();
        PayApi.ready.getWXPayInfo(mOrderInfo.payCode, mDiscountCode)
                .request(new ReqCallBack<RE_WXPayInfo>() {
                    @Override
                    public void onReqSuccess(RE_WXPayInfo result) {
                        dismissLoadingDlg();
                        // A null payload is routed into the same failure handler as a network
                        // error, so the dialog is dismissed and the failure panel is shown.
                        if (result.orderInfoJson == null) {
                            onReqFailed(null);
                            return;
                        }
                        WXPayModel orderInfoJson = result.orderInfoJson;
                        // Passes the server-signed fields through unchanged, with an empty string
                        // as the last argument.
                        wxPay(orderInfoJson.appid, orderInfoJson.partnerid,
                                orderInfoJson.prepayid, orderInfoJson.noncestr, orderInfoJson.timestamp,
                                orderInfoJson.packageValue, orderInfoJson.sign, "");
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        dismissLoadingDlg();
                        showFail();
                    }
                });
    }

    private void getPayResult() {
        // Each attempt is posted DELAY_TIME later, which gives the server time to record the
        // payment before it is asked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PayApi.ready.getPayResult(mOrderInfo.payCode)
                        .request(new ReqCallBack<RE_PayResult>() {
                            @Override
                            public void onReqSuccess(RE_PayResult result) {
                                // Only the status "1" counts as paid. Any other status goes into
                                // the retry path below, the same as a request failure.
                                if ("1".equals(result.payStatus)) {
                                    dismissLoadingDlg();
                                    showSuccess(result.endTime);
                                } else {
                                    onReqFailed(null);
                                }
                            }

                            @Override
                            public void onReqFailed(String errMsg) {
                                // With the budget at 3, failures lower it to 2, 1 and then 0, and
                                // the fourth failure lands here. That gives one initial query plus
                                // three retries.
                                if (mRetryCount == 0) {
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

    /**
     * Closes the screen after polling runs out. mIsSuccess is still true at this point, so the
     * caller receives RESULT_OK. The toast uses the application context because the activity is
     * finishing.
     */
    private void onConfirmPayResultFailure() {
        dismissLoadingDlg();
        ToastUtil.toastBottom(XLApp.get(), "获取支付结果失败，请重新登录查看是否生效");
        finish();
    }

    /**
     * Every WeChat error code other than cancel and success ends here. The error text is not shown
     * to the user.
     */
    private void onPayFailure(String errStr) {
        showFail();
    }

    /**
     * endTime is passed to DateTimeUtil.chineseYearMonthDay to display the expiry date.
     */
    private void showSuccess(long endTime) {

        if (mVipType == 2) {
            //刷新教育信息化详情
            EducationVipHelper.onBuySuccess();
        }

        mXLActionbarLayout.setTitle("支付结果");
        mllPayResult.setVisibility(View.VISIBLE);
        mIvPayResult.setImageResource(R.mipmap.ic_pay_ok);
        mBtPayResult.setText("马上体验");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_007bed);
        String payResult;
        if (mVipType == 1) {
            // The wording depends on both mVipType and whether the logged-in account is a parent
            // account.
            payResult = LoginManager.getInstance().isParent() ? "恭喜，您已升级为会员家庭！" : "恭喜，您已升级为会员！";
        } else {
            payResult = LoginManager.getInstance().isParent() ? "恭喜，您已成为教育信息化服务家庭！" : "恭喜，您已成为教育信息化服务用户！";
        }
        mTvPayResult.setText(payResult);

        mTvPayDesc.setText("有效期至：" + DateTimeUtil.chineseYearMonthDay(endTime));
    }

    private void showFail() {
        // Clearing the flag means a later finish() leaves the activity result unset.
        mIsSuccess = false;
        mXLActionbarLayout.setTitle("支付结果");
        mllPayResult.setVisibility(View.VISIBLE);
        mIvPayResult.setImageResource(R.mipmap.ic_pay_fail);
        mBtPayResult.setText("重新购买");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_fe802c);
        mTvPayResult.setText("支付失败");
        mTvPayDesc.setText("支付遇到问题，请重新尝试支付");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    /**
     * The null check covers a destroy that happens before registerObservable has assigned the
     * field.
     */
    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }
}
