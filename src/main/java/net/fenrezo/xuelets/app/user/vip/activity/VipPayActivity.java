/*
 * Runs the VIP purchase screen: it takes a price, a description and an already created order from
 * its launch intent, lets the user pay with Alipay or WeChat, then polls the server to confirm the
 * payment before showing a success or failure panel. Payment data is fetched through PayApi using
 * the order's payCode. The Alipay outcome arrives through the alipaySuccess and alipayFail
 * overrides, while the WeChat outcome arrives as a WXPayResultEvent on an RxBus subscription
 * opened in onCreate and closed in onDestroy. Both paths that look successful lead to
 * getPayResult, which shares mRetryCount and mIsSuccess across its delayed retries, and finish
 * reports success to the caller through the result code.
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

import java.util.Date;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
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
import net.fenrezo.xuelets.app.user.vip.model.ServicePriceDTO;
import net.fenrezo.xuelets.app.user.vip.view.VipPayView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VipPayActivity extends BasePayActivity {

    /**
     * How many further confirmation queries follow a failed or unpaid one, so one confirmation
     * makes up to four server requests in all.
     */
    public static final int RETRY_COUNT = 3;
    public static final int REQ_CODE_START = 120;
    /**
     * Result code that finish sets when mIsSuccess is true; a caller started with REQ_CODE_START
     * can check for it in onActivityResult.
     */
    public static final int REQ_CODE_SUCCESS = 100;

    public static final String PARAM_PRICE＿DATA = "PARAM_PRICE_DATA";
    public static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";
    public static final String PARAM_ORDER = "PARAM_ORDER";

    /**
     * Delay in milliseconds before each confirmation query, so four queries take at least twelve
     * seconds before the screen gives up.
     */
    public static final int DELAY_TIME = 3000;

    private RE_CreateOrderInfo mOrderInfo;
    private VipPayView mVipPayViewAliPay, mVipPayViewWeChat;
    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTvPayDesc;
    private TextView mTvPayResult;
    private Button mBtPayResult;
    private ImageView mIvPayResult;
    private LinearLayout mllPayResult;
    private ServicePriceDTO.PriceDTO mPriceDTO;
    private TextView mTextViewService;
    private TextView mTextViewPrice;
    private TextView mTextViewPayContent;
    private String mVipDesc = "";
    /**
     * Remaining retries for the current confirmation; reset to RETRY_COUNT each time a
     * confirmation starts so earlier attempts do not use up the budget.
     */
    private int mRetryCount = RETRY_COUNT;
    private Observable<WXPayResultEvent> mWXPayResultObservable;
    /**
     * Set once a payment app reports success, before the server has confirmed it, and cleared by
     * showFail; finish reads it to choose the result code.
     */
    private boolean mIsSuccess;

    /**
     * Packs the three inputs as intent extras and starts this screen for a result, so the caller
     * gets REQ_CODE_SUCCESS back when payment went through.
     */
    public static void show(Activity activity, ServicePriceDTO.PriceDTO priceDTO, RE_CreateOrderInfo orderInfo, String vipDesc) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_PRICE＿DATA, priceDTO);
        intent.putExtra(PARAM_VIP_DESC, vipDesc);
        intent.putExtra(PARAM_ORDER, orderInfo);
        intent.setClass(activity, VipPayActivity.class);
        activity.startActivityForResult(intent, REQ_CODE_START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
        // The subscription must exist before the user can start a WeChat payment, or its result
        // event would not reach this screen.
        registerObservable();
    }

    @Override
    protected void initParams() {
        // The price and order travel as Serializable extras, so both model classes must stay
        // serializable for these casts to work.
        mPriceDTO = (ServicePriceDTO.PriceDTO) getIntent().getSerializableExtra(PARAM_PRICE＿DATA);
        mVipDesc = getIntent().getStringExtra(PARAM_VIP_DESC);
        mOrderInfo = (RE_CreateOrderInfo) getIntent().getSerializableExtra(PARAM_ORDER);
    }

    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);
        mWXPayResultObservable
                .observeOn(AndroidSchedulers.mainThread())//订阅者发生在主线程
                .subscribe(new Action1<WXPayResultEvent>() {
                    @Override
                    public void call(WXPayResultEvent event) {
                        // Only error code 0 leads to server confirmation; -2 is handled as a user
                        // cancel, and -1 together with any other code shows the failure panel.
                        switch (event.resp.errCode) {
                            case -2:
                                onUserCancel();
                                break;
                            case 0:
                                confirmPayResult();
                                break;
                            case -1:
                            default:
                                onPayFailure(event.resp.errStr);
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
        // Uses mVipDesc, so initParams must have run before this method.
        mTextViewPayContent.setText(mVipDesc);
        TextView userKnow = (TextView) bindViewWithClick(R.id.tv_userKnow);
        mVipPayViewAliPay = (VipPayView) bindViewWithClick(R.id.rl_alipay);
        mVipPayViewWeChat = (VipPayView) bindViewWithClick(R.id.rl_weChatPay);
        mllPayResult = (LinearLayout) bindView(R.id.ll_payStatus);
        mIvPayResult = (ImageView) bindView(R.id.iv_payResult);
        mBtPayResult = (Button) bindViewWithClick(R.id.bt_payResult);
        mTvPayResult = (TextView) bindView(R.id.tv_payResult);
        mTvPayDesc = (TextView) bindView(R.id.tv_payResultDesc);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, userKnow);
        // The price line reads the amount from mOrderInfo, not from mPriceDTO, which only supplies
        // the month count.
        if (mPriceDTO != null) {
            mTextViewPrice.setText(Html.fromHtml(String.format("<small>¥</small>%s", mOrderInfo.money)));
            mTextViewService.setText(String.format("%s个月VIP服务", mPriceDTO.durationTime));
        }
    }

    private void showSuccess(long endTime) {
        mXLActionbarLayout.setTitle("支付结果");
        mllPayResult.setVisibility(View.VISIBLE);
        mIvPayResult.setImageResource(R.mipmap.ic_pay_ok);
        mBtPayResult.setText("马上体验");
        mBtPayResult.setBackgroundResource(R.drawable.round_square_007bed);
        mTvPayResult.setText("恭喜，您已升级为VIP家庭");
        // endTime is treated as milliseconds since the epoch, as Date requires.
        Date date = new Date(endTime);
        String time = DateTimeUtil.dateToString(date, "yyyy-MM.dd");
        mTvPayDesc.setText("有效期至：" + time);
    }

    private void showFail() {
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
    public void bindDatas() {
        mVipPayViewAliPay.bindData(R.mipmap.ic_alipay, "支付宝付款");
        mVipPayViewWeChat.bindData(R.mipmap.ic_wx_pay, "微信付款");
    }

    @Override
    protected void alipaySuccess(PayResult payResult) {
        mIsSuccess = true;
        // Alipay's own success is not taken as final; the loading dialog stays up while the server
        // is asked whether the order is paid.
        displayLoadingDlg("支付结果确认中", false, true);
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    @Override
    protected void alipayFail(PayResult payResult) {
        dismissLoadingDlg();

        String resultInfo = payResult.getMemo();
        if (TextUtils.isEmpty(resultInfo)) {
            resultInfo = "支付失败，请稍后再试！";
        }
        // The failure panel and toast are only shown when isAliPayInstalled returns false;
        // otherwise this method only dismisses the loading dialog.
        if (!isAliPayInstalled()) {
            showFail();
            ToastUtil.toastBottom(this, resultInfo);
        }
    }

    @Override
    protected void onUserCancel() {
        ToastUtil.toastBottom(this, "您已经取消支付。");
    }

    @Override
    public void finish() {
        // Without a success flag no result is set here, so the caller sees whatever result code
        // was already in place.
        if (mIsSuccess) {
            setResult(REQ_CODE_SUCCESS);
        }
        super.finish();
    }

    private void confirmPayResult() {
        // 验证结果
        mIsSuccess = true;
        displayLoadingDlg("支付结果确认中", false, true);
        mRetryCount = RETRY_COUNT;
        getPayResult();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_userKnow) {
            // 服务协议
            CommonWebViewActivity.start(this, "", "http://help.example/protocol/vip_protocol.html");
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
        PayApi.ready.getAlipayInfo(mOrderInfo.payCode)
                .request(new ReqCallBack<RE_AlipayInfo>() {
                    @Override
                    public void onReqSuccess(RE_AlipayInfo result) {
                        dismissLoadingDlg();

                        if (TextUtils.isEmpty(result.orderInfo)) {
                            showFail();
                        } else {
                            // Backslashes are stripped from the server's order string before it is
                            // handed to the Alipay SDK call.
                            String info = result.orderInfo.replace("\\", "");
                            alipay(info);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        showFail();
                    }
                });
    }

    private void doWXPay() {
        displayLoadingDlg();
        PayApi.ready.getWXPayInfo(mOrderInfo.payCode)
                .request(new ReqCallBack<RE_WXPayInfo>() {
                    @Override
                    public void onReqSuccess(RE_WXPayInfo result) {
                        dismissLoadingDlg();
                        // A missing payload is routed through onReqFailed so it ends in the same
                        // failure panel as a failed request.
                        if (result.orderInfoJson == null) {
                            onReqFailed(null);
                            return;
                        }
                        WXPayModel orderInfoJson = result.orderInfoJson;
                        // The empty final argument is passed as is to wxPay from the base class.
                        wxPay(orderInfoJson.appid, orderInfoJson.partnerid
                                , orderInfoJson.prepayid, orderInfoJson.noncestr
                                , orderInfoJson.timestamp, orderInfoJson.packageValue
                                , orderInfoJson.sign, "");
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        showFail();
                    }
                });
    }

    private void getPayResult() {
        // Each query is posted to a Handler on the current thread after DELAY_TIME, so successive
        // retries are spaced three seconds apart instead of firing at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PayApi.ready.getPayResult(mOrderInfo.payCode)
                        .request(new ReqCallBack<RE_PayResult>() {
                            @Override
                            public void onReqSuccess(RE_PayResult result) {
                                // Only a payStatus of "1" counts as paid; any other status is
                                // treated like a failed request and consumes a retry.
                                if ("1".equals(result.payStatus)) {
                                    dismissLoadingDlg();
                                    showSuccess(result.endTime);
                                } else {
                                    onReqFailed(null);
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMessage) {
                                // Example: starting at 3, failures lower the count to 2, 1 and
                                // then 0 with a retry each time, and the fourth failure, seeing 0,
                                // ends confirmation.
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
     * mIsSuccess is not cleared here, so the finish call reports REQ_CODE_SUCCESS even though the
     * server never confirmed payment.
     */
    private void onConfirmPayResultFailure() {
        dismissLoadingDlg();
        finish();
    }

    private void onPayFailure(String msg) {
        showFail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the bus registration here keeps the RxBus from holding on to this screen and
        // delivering events after it is gone.
        unRegisterObservable();
    }

    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }
}
