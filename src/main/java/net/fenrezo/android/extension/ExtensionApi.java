/*
 * Declares the extension module's server calls as annotated interface methods. Each method names a
 * POST path, sends its arguments as request parameters under the names given in @Param, and
 * returns an XLCall whose type parameter is the answer model.
 */
package net.fenrezo.android.extension;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.extension.model.RE_Classes;
import net.fenrezo.android.extension.model.RE_DomainUrl;
import net.fenrezo.android.extension.model.RE_UrlResult;

public interface ExtensionApi {

    /**
     * Interface fields are implicitly static and final, so one shared instance is built from
     * XLApiManager.ready() when the interface is first used, and callers reach it as
     * ExtensionApi.ready.
     */
    ExtensionApi ready = XLApiManager.ready().getApi(ExtensionApi.class);

    /**
     * The answer is also cached under "system/startupImage" + cacheKey.
     */
    @POST("system/startupImage")
    XLCall<SplashHelper.RE_SplashImage> getSplashImage(@Cache String cacheKey, @Param("imageType") Integer imageType);

    @POST("system/getDomainUrl")
    XLCall<RE_DomainUrl> getDomainUrl(@Param("type") String type);

    @POST("cloudteach/aiClassHelperUrl")
    XLCall<RE_UrlResult> queryAiclassHelperUrl();

    @POST("teacherWork/v3/setLastLessonId")
    XLCall<RE_Result> setLastLessonId(@Param("lessonId") String lessonId);

    /**
     * A null schoolId asks for the grades of the user's own school.
     */
    @POST("school/getGrades")
    XLCall<GradeListDTO> getGrades(@Param("schoolId") String schoolId);

    /**
     * gradeId is the id of a GradeListDTO.GradeBean from getGrades, and the answer lists that
     * grade's classes.
     */
    @POST("school/queryClassByYear")
    XLCall<RE_Classes> queryClassByYear(@Param("gradeId") String gradeId);
}
