/*
 * Declares the growth module's server calls as an annotated interface whose implementation comes
 * from XLApiManager. Each method names a POST path, and each @Param names one request field.
 * Callers receive an XLCall and pass a ReqCallBack to request() to get the typed result or an
 * error message.
 */
package net.fenrezo.app.growup.util;

import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

public interface GrowUpApi {
    /**
     * A single shared implementation, created once when the interface is initialized and used as
     * GrowUpApi.ready.
     */
    GrowUpApi ready = XLApiManager.ready().getApi(GrowUpApi.class);

    @POST("grow/getActionList")
    XLCall<BehaviorModel> getBehavior(@Param("userId") String userId);

    @POST("grow/addAction")
    XLCall<RE_Result> addBehavior(@Param("userId") String userId, @Param("actionName") String actionName, @Param("actionType") String actionType);

    @POST("grow/onBehaviorDelClick")
    XLCall<RE_Result> delAction(@Param("userId") String userId, @Param("id") String actionId);

    @POST("grow/addHealth")
    XLCall<RE_Result> addHealth(@Param("studentId")String studentId,
                                @Param("healthType") int healthType,
                                @Param("value") String value,
                                @Param("startTime")String startTime,
                                @Param("endTime") String endTime
                                );


}
