/*
 * Sells one app: on opening it creates an order for the app id, then shows the app's name, price
 * and icon, and lets the user pick Alipay or WeChat Pay once the contract box is checked.
 * Confirming fetches signed payment data for the order's payCode and hands it to the
 * BasePayActivity helpers. Alipay results come back through the alipaySuccess, alipayFail and
 * onUserCancel overrides, and WeChat results come back as WXPayResultEvent on the RxBus. A
 * client-side success only starts server polling through getPayResult. Only a confirmed server
 * status opens the result screen, posts PayRefreshEvent and finishes with RESULT_PAY_SUCCESS.
 * mCreateOrderInfo and mRetryCount are the state shared by these steps.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLNotifyParamManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;
import net.fenrezo.android.extension.pay.model.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;
import net.fenrezo.android.ui.widget.custom.CheckTextView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.event.PayRefreshEvent;

import rx.functions.Action1;
import rx.Observable;

@XLRouteAnno("appCenter/magicStore")
public class MagicStorePayActivity extends BasePayActivity implements LoadingIndicatorView.IListener {
    /**
     * Used both as the intent extra key and as the notification parameter name when reading the
     * app id.
     */
    private static final String PARAM_APP_ID = "appId";
    /**
     * Result codes for the caller of startActivityForResult; RESULT_FIRST_USER is 1, so these are
     * 1 and 2.
     */
    public static final int RESULT_PAY_SUCCESS = RESULT_FIRST_USER;
    public static final int RESULT_CONFIRM_PAY_FAILURE = RESULT_FIRST_USER + 1;
    private static final int PAY_TYPE_ALI = 1;
    private static final int PAY_TYPE_WX = 2;
    /**
     * Milliseconds to wait before each server poll of the payment status.
     */
    public static final int DELAY_TIME = 3000;
    /**
     * Retries after the first poll, so with 3 there are at most four polls, about 12 seconds in
     * total, before confirmation is given up.
     */
    public static final int RETRY_COUNT = 3;

    private int payType = PAY_TYPE_ALI;

    private TextView mTvAppInfo;
    private TextView mTvPrice;
    private TextView mTvConfirmPrice;
    private TextView mTvConfirmPay;

    private RadioButton mRbWxPay;
    private RadioButton mRbAliPay;

    private View mLlConfirmPay;
    private ImageView mIvAppIcon;
    private LoadingIndicatorView mLoadingIndicator;

    /**
     * Loaded from settings so a contract accepted earlier keeps the confirm button enabled on the
     * next visit.
     */
    private boolean mIsPayContractRead;

    private String mAppId;
    /**
     * Set only when createOrder returns a non-empty payCode; the Alipay, WeChat and pay-result
     * requests all read its payCode.
     */
    private RE_CreateOrderInfo mCreateOrderInfo;

    /**
     * Counts down during one confirmation and is reset by confirmPayResult for each new payment.
     */
    private int mRetryCount = RETRY_COUNT;
    /**
     * Kept so onDestroy can unregister the same observable from the RxBus.
     */
    private Observable<WXPayResultEvent> mWXPayResultObservable;

    XLNotifyParamManager mManager;

    public static void show(Activity activity, String appId, int requestCode) {
        Intent intent = new Intent(activity, MagicStorePayActivity.class);
        intent.putExtra(PARAM_APP_ID, appId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Always uses request code 1, so a fragment caller checks for 1 in onActivityResult.
     */
    public static void show(Fragment fragment, String appId) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, MagicStorePayActivity.class);
        intent.putExtra(PARAM_APP_ID, appId);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_pay);
        // Starts order creation at once, so price and payCode load while the user reads the
        // screen.
        initData();
        // Subscribes before any payment starts, so WeChat Pay results posted on the bus are not
        // missed.
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no WeChat result reaches this activity after it is torn down.
        unRegisterObservable();

        super.onDestroy();
    }

    @Override
    protected void initParams() {

        mManager = new XLNotifyParamManager(this);

        // 通知栏参数
        if(mManager.isFromNotification()) {
            mAppId = mManager.getNotifyParam(PARAM_APP_ID);
        }else {
            mAppId = getIntent().getStringExtra(PARAM_APP_ID);
        }

        mIsPayContractRead = SettingUtil.isPayContractRead();
    }

    @Override
    protected void initViews() {
        mTvAppInfo = bindView(R.id.tv_magic_store_app_info);
        mTvPrice = bindView(R.id.tv_magic_store_pay_price);
        mTvConfirmPrice = bindView(R.id.tv_magic_store_pay_confirm_price);

        mRbWxPay = bindView(R.id.rb_magic_store_pay_wxpay);
        mRbAliPay = bindView(R.id.rb_magic_store_pay_alipay);

        mLlConfirmPay = bindViewWithClick(R.id.ll_magic_store_pay_confirm_pay);
        mTvConfirmPay = bindViewWithClick(R.id.tv_confirm_pay_magic_store_pay);

        mIvAppIcon = bindView(R.id.iv_magic_store_pay_appIcon);
        mLoadingIndicator = bindView(R.id.loading_indicator);
        mLoadingIndicator.setErrorRefreshListener(this);

        bindViewWithClick(R.id.rl_magic_store_pay_alipay);
        bindViewWithClick(R.id.rl_magic_store_pay_wxpay);
        bindViewWithClick(R.id.tv_contract_magic_store_pay);

        CheckTextView chkContract = bindView(R.id.chk_contract_magic_store_pay);
        // Toggling the box both enables the confirm button and saves the choice for later visits.
        chkContract.setStateChangeListener(null, new UIUtils.ICheckOptionListener() {
            @Override
            public void onOptionStateChange(String tag, boolean isChecked) {
                setConfirmPayButtonStatus(isChecked);
                SettingUtil.setIsPayContractRead(isChecked);
            }

            @Override
            public void clearEditTextFocus() {

            }

            @Override
            public void onEditTextChange(String tag, String content) {

            }
        });
        // Restores the saved contract state and applies the matching button state directly.
        chkContract.setChecked(mIsPayContractRead);
        setConfirmPayButtonStatus(mIsPayContractRead);
    }

    /**
     * Making the container unclickable is what keeps the confirm branch of onClick unreachable
     * until the contract is accepted.
     */
    private void setConfirmPayButtonStatus(boolean isContractCompleted) {
        mTvConfirmPay.setTextColor(getResources().getColor(isContractCompleted ? R.color.orange_lightest : R.color.white));
        mLlConfirmPay.setClickable(isContractCompleted);
        mLlConfirmPay.setBackgroundResource(isContractCompleted ? R.drawable.round_square_orange_normal_4 : R.drawable.round_square_gray_4);
    }

    /**
     * Shows the loading state and creates the order for the current student or user id. A success
     * reply with an empty payCode is shown as an error, because every later step needs that code.
     */
    private void initData() {
        mLoadingIndicator.loading();

        PayApi.ready.createOrder(LoginManager.getInstance().getChildrenStudentIdOrUserId(), mAppId, "", "", "")
                .requestV2(this, new ReqCallBackV2<RE_CreateOrderInfo>() {
                    @Override
                    public void onReqSuccess(RE_CreateOrderInfo result) {
                        if (!TextUtils.isEmpty(result.payCode)) {
                            mLoadingIndicator.success();
                            mCreateOrderInfo = result;
                            mTvAppInfo.setText(result.userName + " - " + result.productionName);

                            // For example, if money converts to 12.5, the price text is "¥ 12.50"
                            // in both price fields.
                            String price = String.format("%s %.2f", "¥", ConvertUtil.toFloat(result.money));
                            mTvPrice.setText(price);
                            mTvConfirmPrice.setText(price);

                            ImageManager.bindImage(mIvAppIcon, result.productionIcon);
                        } else {
                            mLoadingIndicator.error();
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicator.error(errCode, errMessage);
                    }
                });
    }

    /**
     * Retry from the error view: clears the error, then initData puts the indicator back into
     * loading and requests the order again.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicator.success();
        initData();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.rl_magic_store_pay_alipay) {
            mRbAliPay.setChecked(true);
            mRbWxPay.setChecked(false);
            payType = PAY_TYPE_ALI;
        } else if (i == R.id.rl_magic_store_pay_wxpay) {
            mRbAliPay.setChecked(false);
            mRbWxPay.setChecked(true);
            payType = PAY_TYPE_WX;
        } else if (i == R.id.ll_magic_store_pay_confirm_pay) {
            // The dialog is shown before the branch, and each request callback in doAlipay and
            // doWXPay dismisses it.
            displayLoadingDlg("获取支付信息中...");
            if (payType == PAY_TYPE_ALI) {
                doAlipay();
            } else {
                doWXPay();
            }
        } else if (i == R.id.tv_contract_magic_store_pay) {
            CommonWebViewActivity.start(this,
                    getResources().getString(R.string.magic_store_contract_url),
                    false);
        }
    }


    /**
     * Asks the server for a signed Alipay order string for the current payCode and passes it to
     * the base class alipay call. An empty string takes the same path as a failed request.
     */
    private void doAlipay() {

        PayApi.ready.getAlipayInfo(mCreateOrderInfo.payCode, "")
                .request(new ReqCallBack<RE_AlipayInfo>() {

                    @Override
                    public void onReqSuccess(RE_AlipayInfo result) {
                        dismissLoadingDlg();

                        if (TextUtils.isEmpty(result.orderInfo)) {
                            onReqFailed(null);
                            return;
                        }
                        // Strips every backslash from the escaped string; for example, a=\"b\"
                        // becomes a="b" before it goes to the SDK.
                        String alipayInfo = result.orderInfo.replace("\\", "");
                        alipay(alipayInfo);
                    }

                    @Override
                    public void onReqFailed(String errMsg) {
                        dismissLoadingDlg();
                        showToast("获取支付信息失败，请重试！");
                    }
                });

    }

    /**
     * 去微信支付
     */
    private void doWXPay() {

        // Fetches the WeChat Pay parameters for the payCode and passes each field to wxPay. A
        // missing orderInfoJson is treated as a request failure.
        PayApi.ready.getWXPayInfo(mCreateOrderInfo.payCode, "").request(new ReqCallBack<RE_WXPayInfo>() {
            @Override
            public void onReqSuccess(RE_WXPayInfo result) {
                dismissLoadingDlg();

                if (result.orderInfoJson == null) {
                    onReqFailed(null);
                    return;
                }

                WXPayModel model = result.orderInfoJson;

                wxPay(model.appid, model.partnerid, model.prepayid, model.noncestr, model.timestamp, model.packageValue,
                        model.sign, "");
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                showToast("获取支付信息失败！请重试！");
            }
        });

    }

    /**
     * Polls the server for the order status after DELAY_TIME on a Handler for the calling thread's
     * looper. Only payStatus "1" counts as paid; any other status or error uses up one retry.
     * Starting from 3 retries, the count goes 3, 2, 1, 0 across failed polls, and a failure at 0
     * gives up.
     */
    private void getPayResult() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                PayApi.ready.getPayResult(mCreateOrderInfo.payCode)
                        .request(new ReqCallBack<RE_PayResult>() {
                            @Override
                            public void onReqSuccess(RE_PayResult result) {
                                if ("1".equals(result.payStatus)) {
                                    onPaySuccess(result.productionName);
                                } else {
                                    onReqFailed(null);
                                }
                            }

                            @Override
                            public void onReqFailed(String errMsg) {
                                //重试结束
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
     * A local Alipay success is not trusted as final; the server must confirm the order.
     */
    @Override
    protected void alipaySuccess(PayResult payResult) {
        confirmPayResult();
    }

    @Override
    protected void alipayFail(PayResult payResult) {
        // Passes true so the message can add a hint when Alipay is not installed.
        onPayFailure(payResult.getMemo(), true);
    }

    private void confirmPayResult() {
        // Resetting the counter here gives each confirmation the full set of retries, even after
        // an earlier one ran out.
        displayLoadingDlg("支付结果确认中", false, true);
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    /**
     * Reports a timeout and sets the result code without finishing, so the user stays on this
     * screen and the code reaches the caller when it closes.
     */
    private void onConfirmPayResultFailure() {
        dismissLoadingDlg();
        ToastUtil.xToast("支付结果确认超时，请稍后在订购记录中查询支付结果。");
        setResult(RESULT_CONFIRM_PAY_FAILURE);
    }

    /**
     * Opens the result screen, tells subscribers to refresh, then sets RESULT_PAY_SUCCESS before
     * finish so the caller receives it.
     */
    private void onPaySuccess(String appName) {
        dismissLoadingDlg();
        MagicStorePayResultActivity.show(this, appName);
        RxBusManager.getInstance().post(new PayRefreshEvent());
        setResult(RESULT_PAY_SUCCESS);
        finish();
    }

    /**
     * Shows a default message when the SDK gives none. For Alipay failures, it adds an install
     * hint when the Alipay app is missing.
     */
    private void onPayFailure(String errMsg, boolean isAlipay) {
        dismissLoadingDlg();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "支付失败，请稍后再试！";
        }
        if (isAlipay && !isAliPayInstalled()) {
            errMsg += "，请检查支付宝是否安装";
        }
        ToastUtil.toastBottom(this, errMsg);
    }

    @Override
    protected void onUserCancel() {
        // The snackbar is anchored to the confirm price view because a snackbar needs a view in
        // the current layout.
        Snackbar snackbar = Snackbar.make(mTvConfirmPrice, "您已经取消支付。", Snackbar.LENGTH_SHORT);
        UIUtils.setSnackbarMessageTextColor(snackbar, Color.WHITE);
        snackbar.show();
    }

    /**
     * Maps WeChat result codes: -2 is a cancel and 0 starts server confirmation. Every other code,
     * -1 included, is a failure shown with the SDK's errStr and no Alipay install hint. Events are
     * observed on the main thread because every branch updates the UI.
     */
    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);
        mWXPayResultObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<WXPayResultEvent>() {
            @Override
            public void call(WXPayResultEvent payResultEvent) {
                switch (payResultEvent.resp.errCode) {
                    //取消支付
                    case -2:
                        onUserCancel();
                        break;
                    //支付成功
                    case 0:
                        confirmPayResult();
                        break;
                    case -1:
                    default:
                        onPayFailure(payResultEvent.resp.errStr, false);
                        break;

                }
            }
        });
    }

    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }
}
