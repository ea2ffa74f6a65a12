/*
 * Declares the app's HTTP endpoints as an annotated interface: each method names a relative POST
 * path with @POST and its form fields with @Param. Calling a method on the ready instance returns
 * an XLCall typed with the response model, to be executed by the networking library.
 * showPracticeResult reuses RE_SavePractice as its result type, and addUserSpokenEnglishScore only
 * returns the base RE_Result.
 */
package net.fenrezo.ensentol.utils;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishWords;
import net.fenrezo.ensentol.model.re.RE_AnalysisAnswer;
import net.fenrezo.ensentol.model.re.RE_GetLocateTagWords;
import net.fenrezo.ensentol.model.re.RE_GetUnitInfos;
import net.fenrezo.ensentol.model.re.RE_SavePractice;

public interface Api {

    /**
     * Interface fields are implicitly static and final, so this proxy is built once, when Api is
     * first initialised, and then shared by every caller.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    //获取单元信息
    @POST("listenEnglish/getUnitInfos")
    XLCall<RE_GetUnitInfos> getUnitInfos(@Param("studentId") String studentId,
                                         @Param("bookId") String bookId);

    //获取单词标签-单词
    @POST("listenEnglish/getLocateTagWords")
    XLCall<RE_GetLocateTagWords> getLocateTagWords(@Param("studentId") String studentId,
                                                   @Param("unitId") String unitId,
                                                   @Param("tagName") String tagName);

    //提交听测结果
    @POST("listenEnglish/savePractice")
    XLCall<RE_SavePractice> savePractice(@Param("studentId") String studentId,
                                         @Param("unitId") String unitId,
                                         @Param("tagName") String tagName,
                                         @Param("startTime") Long startTime,
                                         @Param("endTime") Long endTime,
                                         @Param("questionCount") int questionCount,
                                         @Param("type") String type,
                                         @Param("tagWords") ArrayList words);

    //分析句子结果
    @POST("listenEnglish/analysisAnswer")
    XLCall<RE_AnalysisAnswer> analysisAnswer(@Param("content") String content,
                                             @Param("answer") String answer);

    //根据考试主键，查询听测结果
    @POST("listenEnglish/showPracticeResult")
    XLCall<RE_SavePractice> showPracticeResult(@Param("postId") String postId,
                                               @Param("schoolId") String schoolId);

    //口语专项：获取类型
    @POST("appCenter/getSpokenEnglishType")
    XLCall<RE_GetSpokenEnglishType> getSpokenEnglishType(@Param("ekCode") String ekCode,
                                                         @Param("studentId") String studentId);

    //口语专项：根据类型，获取英文词汇
    @POST("appCenter/getSpokenEnglishWords")
    XLCall<RE_GetSpokenEnglishWords> getSpokenEnglishWords(@Param("ekCode") String ekCode);

    //添加用户得分
    @POST("appCenter/addUserSpokenEnglishScore")
    XLCall<RE_Result> addUserSpokenEnglishScore(@Param("eId") String eId,
                                                @Param("score") String score);

}
