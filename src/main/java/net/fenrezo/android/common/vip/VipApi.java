/*
 * Declares the membership HTTP endpoints as annotated POST methods whose @Param values become
 * request parameters, each returning an XLCall typed with its response class.
 */
package net.fenrezo.android.common.vip;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

public interface VipApi {
    /**
     * Interface fields are implicitly public static final, so this proxy is built once when the
     * interface loads, and callers reach the endpoints through VipApi.ready.
     */
    VipApi ready = XLApiManager.ready().getApi(VipApi.class);

    @POST("memberService/serviceDetail")
    XLCall<ServiceDetailListDTO> serviceDetail(@Param("schoolId") String schoolId,
                                               @Param("serviceType") int type,
                                               @Param("studentId") String studentId);

    @POST("memberService/servicePrice")
    XLCall<ServicePriceDTO> servicePrice(@Param("asId") String asId,
                                         @Param("serviceType") int type,
                                         @Param("schoolId") String schoolId,
                                         @Param("studentId") String studentId);

    // 查询代金券
    @POST("voucher/mobile/query")
    XLCall<Re_QueryVoucher> queryVoucher(@Param("voucherId") String voucherId);

    @POST("pay/getPayHisByPage")
    XLCall<RE_GetPayHisByPage> getPayHisByPage(@Param("studentId")String studentId);
}
