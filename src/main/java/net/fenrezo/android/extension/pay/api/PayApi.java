/*
 * Declares the server calls of buying something: createOrder makes an order and answers its
 * payCode, getAlipayInfo and getWXPayInfo turn that payCode into the data handed to
 * BasePayActivity.alipay or wxPay, and getPayResult asks the server how that order's payment
 * stands. Each call is a POST to the path in its annotation, and each @Param name is the name its
 * value is sent under. Every method with a discount code overloads one without it on the same
 * path.
 */
package net.fenrezo.android.extension.pay.api;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.pay.model.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_PayResult;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;

public interface PayApi {

    /**
     * Interface fields are implicitly public static final, so this one instance is created once,
     * when PayApi is first initialised, and is shared by every caller.
     */
    PayApi ready = XLApiManager.ready().getApi(PayApi.class);

    @POST("pay/createOrder")
    XLCall<RE_CreateOrderInfo> createOrder(@Param("studentId") String studentId, @Param("productId") String productId,
                                           @Param("serviceType") String serviceType, @Param("priceId") String priceId);

    /**
     * Same path as the call above, with the discount code sent as one more parameter.
     */
    @POST("pay/createOrder")
    XLCall<RE_CreateOrderInfo> createOrder(@Param("studentId") String studentId, @Param("productId") String productId,
                                           @Param("serviceType") String serviceType, @Param("priceId") String priceId,
                                           @Param("discountCode") String discountCode);

    @POST("pay/getAlipayInfo")
    XLCall<RE_AlipayInfo> getAlipayInfo(@Param("payCode") String payCode);

    /**
     * Adds the discount code to the Alipay request; the payCode must come from createOrder.
     */
    @POST("pay/getAlipayInfo")
    XLCall<RE_AlipayInfo> getAlipayInfo(@Param("payCode") String payCode, @Param("discountCode") String discountCode);

    @POST("pay/getWXPayInfo")
    XLCall<RE_WXPayInfo> getWXPayInfo(@Param("payCode") String payCode);

    @POST("pay/getWXPayInfo")
    XLCall<RE_WXPayInfo> getWXPayInfo(@Param("payCode") String payCode, @Param("discountCode") String discountCode);

    /**
     * Takes the same payCode that was paid with, whichever way it was paid.
     */
    @POST("pay/getPayResult")
    XLCall<RE_PayResult> getPayResult(@Param("payCode") String payCode);
}
