package net.fenrezo.android.extension.pay;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.pay.alipay.PayResult;

/**
 * Base of the screens that pay for an order. Alipay's answer comes back to alipaySuccess,
 * onUserCancel or alipayFail; WeChat Pay's answer comes as a WXPayResultEvent on the RxBus,
 * posted by the app's wxapi entry screen.
 */
public abstract class BasePayActivity extends XLBaseActivity {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String ALIPAY_PAID = "9000";
    private static final String ALIPAY_CANCELLED = "6001";

    /**
     * Pays the signed Alipay order string; PayTask blocks, so it runs off the main thread.
     */
    public void alipay(final String orderInfo) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(BasePayActivity.this).payV2(orderInfo, true);
                final PayResult payResult = new PayResult(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(payResult.getResultStatus(), ALIPAY_PAID)) {
                            alipaySuccess(payResult);
                        } else if (TextUtils.equals(payResult.getResultStatus(), ALIPAY_CANCELLED)) {
                            onUserCancel();
                        } else {
                            alipayFail(payResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hands a WeChat Pay request to WeChat.
     */
    public void wxPay(String appId, String partnerId, String prepayId, String nonceStr,
                      String timeStamp, String packageValue, String sign, String extData) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.extData = extData;
        if (!api.sendReq(req)) {
            ToastUtil.shortShow(this, "无法打开微信支付");
        }
    }

    /**
     * Whether the Alipay app is on this device.
     */
    protected boolean isAliPayInstalled() {
        try {
            getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected abstract void alipaySuccess(PayResult payResult);

    protected abstract void alipayFail(PayResult payResult);

    protected abstract void onUserCancel();
}
