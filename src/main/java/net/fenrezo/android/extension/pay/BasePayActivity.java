// Billing stand-in: the Alipay and WeChat Pay SDKs are not part of this build, so every payment ends
// unpaid.
package net.fenrezo.android.extension.pay;

import android.content.pm.PackageManager;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;

/**
 * Base of the screens that pay for an order with Alipay or WeChat Pay.
 * Billing stand-in: neither payment SDK is part of this build, so no payment goes through. An
 * Alipay payment ends in alipayFail, a WeChat payment in a failed WXPayResultEvent: every order
 * stays unpaid.
 */
public abstract class BasePayActivity extends XLBaseActivity {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Pays the signed Alipay order string.
     */
    public void alipay(String orderInfo) {
        alipayFail(new PayResult("支付宝支付暂不可用"));
    }

    /**
     * Pays a WeChat Pay request; the answer arrives as a WXPayResultEvent on the RxBus.
     */
    public void wxPay(String appId, String partnerId, String prepayId, String nonceStr,
                      String timeStamp, String packageValue, String sign, String extData) {
        RxBusManager.getInstance().post(new WXPayResultEvent(-1, "微信支付暂不可用"));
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
