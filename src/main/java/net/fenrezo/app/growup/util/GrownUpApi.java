package net.fenrezo.app.growup.util;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.model.DynamicDTO;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrowRecordListDTO;
import net.fenrezo.app.growup.model.GrowRecordSingleDTO;
import net.fenrezo.app.growup.model.GrownHealthDetailDTO;
import net.fenrezo.app.growup.model.LastHealth;
import net.fenrezo.app.growup.model.MonthDateDTO;
import net.fenrezo.app.growup.model.RE_Action;
import net.fenrezo.app.growup.model.RE_ClassPerformance;
import net.fenrezo.app.growup.model.Re_GrowTypes;
import net.fenrezo.app.growup.model.ReViewDetail;

/**
 * The growth record's server calls (paths under grow/, as GrowUpApi's behaviour and health calls).
 */
public interface GrownUpApi {

    GrownUpApi ready = XLApiManager.ready().getApi(GrownUpApi.class);

    /**
     * The first page passes the role id as cache key (the answer is cached under the path plus it),
     * later pages null; timeLine is the time of the last log shown, null for the first page.
     */
    @POST("grow/getUserGrowingList")
    XLCall<GrowRecordListDTO> getUserGrowingList(@Cache String cacheId, @Param("studentId") String studentId,
                                                 @Param("timeLine") String timeLine, @Param("type") String type);

    @POST("grow/getGrowingTypes")
    XLCall<Re_GrowTypes> getGrowingTypes(@Cache String cacheId);

    /**
     * The days with logs in monthCount months from startMonth on.
     */
    @POST("grow/getMonthData")
    XLCall<MonthDateDTO> getMonthData(@Param("studentId") String studentId, @Param("startMonth") String startMonth,
                                      @Param("monthCount") int monthCount);

    /**
     * content is the log as JSON; studentIds are comma-joined.
     */
    @POST("grow/addUserGrowingLog")
    XLCall<RE_Result> addUserGrowingLog(@Param("studentIds") String studentIds, @Param("type") int type,
                                        @Param("content") DynamicDTO content);

    @POST("grow/getUserGrowingDteail")
    XLCall<GrowRecordDTO> getUserGrowingDteail(@Param("studentId") String studentId, @Param("id") String id);

    @POST("grow/addComment")
    XLCall<RE_Result> addComment(@Param("id") String id, @Param("comment") String comment, @Param("studentId") String studentId);

    @POST("grow/delComment")
    XLCall<RE_Result> delComment(@Param("id") String id, @Param("commentId") String commentId);

    /**
     * type 1 likes, 2 takes the like back.
     */
    @POST("grow/praise")
    XLCall<RE_Result> praise(@Param("type") int type, @Param("id") String id);

    @POST("grow/delLog")
    XLCall<RE_Result> delLog(@Param("studentId") String studentId, @Param("id") String id);

    /**
     * hisDataType: 1 a week, 2 a month, 3 a year up to date (yyyyMMdd, yyyyMM or yyyy).
     */
    @POST("grow/getUserHealthDteail")
    XLCall<GrownHealthDetailDTO> getUserHealthDteail(@Param("id") String id, @Param("studentId") String studentId,
                                                     @Param("healthType") int healthType, @Param("hisDataType") int hisDataType,
                                                     @Param("date") String date, @Param("version") int version);

    @POST("grow/getLastHealth")
    XLCall<LastHealth> getLastHealth(@Param("studentId") String studentId);

    /**
     * healthType is sent as an int; the start and end times are passed as the caller formats them.
     */
    @POST("grow/addHealth")
    XLCall<RE_Result> addHealth(@Param("studentId") String studentId, @Param("healthType") int healthType,
                                @Param("value") String value, @Param("startTime") String startTime,
                                @Param("endTime") String endTime);

    /**
     * The log a pushed classroom-behaviour message names.
     */
    @POST("grow/getGrowDetail")
    XLCall<GrowRecordSingleDTO> getGrowDetail(@Param("messageId") String messageId, @Param("studentId") String studentId);

    @POST("grow/getClassPerformanceList")
    XLCall<RE_ClassPerformance> getClassPerformanceList(@Param("cclId") String cclId);

    @POST("grow/viewDetail")
    XLCall<ReViewDetail> viewDetail(@Param("studentId") String studentId, @Param("type") int type, @Param("id") String id);

    @POST("grow/getActionList")
    XLCall<BehaviorModel> getBehavior(@Param("userId") String userId);

    @POST("grow/addAction")
    XLCall<RE_Action> addBehavior(@Param("userId") String userId, @Param("actionName") String actionName,
                                  @Param("actionType") String actionType);

    @POST("grow/onBehaviorDelClick")
    XLCall<RE_Result> delAction(@Param("userId") String userId, @Param("id") String actionId);
}
