/*
 * Declares the media module's remote calls, each a POST to a relative path with named @Param
 * arguments that returns an XLCall typed with its response model; callers go through the shared
 * ready instance.
 */
package net.fenrezo.android.media;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.media.resourceselect.model.RE_GetResources;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

public interface MediaApi {

    /**
     * Interface fields are static and final, so this is built once, when MediaApi is first
     * initialized, and every caller shares the instance returned by getApi.
     */
    MediaApi ready = XLApiManager.ready().getApi(MediaApi.class);

    @POST("cloudteach/GetPageResources")
    XLCall<RE_GetResources> getYunResource(@Param("lessonId") String lessonId, @Param("type") String type, @Param("page") int page, @Param("pageSize") int pageSize);

    @POST("teacherWork/v3/getUnits")
    XLCall<RE_GetUnits> getUnits(@Param("bookId") String textBookId);

    /**
     * Both the previous and the replacement file key are sent together with the answer id.
     */
    @POST("teacherWork/v3/correctAnswerPic")
    XLCall<RE_Result> correctAnswerPic(@Param("answerId") String answerId,
                                       @Param("oldFileKey") String oldFileKey,
                                       @Param("newFileKey") String newFileKey);
}
