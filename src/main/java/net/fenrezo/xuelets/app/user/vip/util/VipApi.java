/*
 * Declares one member-service endpoint. Its shared proxy, ready, comes from XLApiManager when the
 * interface is initialised, and the price reply is typed as ServicePriceDTO.
 */
package net.fenrezo.xuelets.app.user.vip.util;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.app.user.vip.model.ServicePriceDTO;

public interface VipApi {
    VipApi ready = XLApiManager.ready().getApi(VipApi.class);

    /**
     * The prices of a member service for a student, without a service type.
     */
    @POST("memberService/servicePrice")
    XLCall<ServicePriceDTO> servicePrice(@Param("asId") String asId,
                                         @Param("schoolId") String schoolId,
                                         @Param("studentId") String studentId);
}
