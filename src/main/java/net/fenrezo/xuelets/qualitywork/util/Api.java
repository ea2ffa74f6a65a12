/*
 * Declares the evaluation requests as annotated methods. XLApiManager builds the single instance
 * ready from this interface, and each method yields an XLCall for its POST path, with every
 * argument sent under its @Param name. Together the methods cover checking group leadership,
 * listing evaluations and a student's items, loading, moving between and answering items, class
 * and index lists, and the report pages. Each request that carries a student's items or answers
 * names the student by studentId, alongside evaId and methodType.
 */
package net.fenrezo.xuelets.qualitywork.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.qualitywork.model.RE_AcademicBurden;
import net.fenrezo.xuelets.qualitywork.model.RE_AchievementReport;
import net.fenrezo.xuelets.qualitywork.model.RE_ClassInfo;
import net.fenrezo.xuelets.qualitywork.model.RE_DataAnalysisReport;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalIndexList;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItemNavi;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalStudentList;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalueMyselfList;
import net.fenrezo.xuelets.qualitywork.model.RE_GetQualityEvalListInfos;
import net.fenrezo.xuelets.qualitywork.model.RE_GroupLeader;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryWeight;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;

/**
 * The quality evaluation (素质评价) requests: the evaluations a student takes part in, answering
 * their items (self, parent and peer evaluation) and the report.
 */
public interface Api {
    /**
     * Created once, the first time Api.ready is read, from whatever XLApiManager.ready() returns
     * at that moment.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * Whether the user leads a peer-evaluation group.
     */
    @POST("qualityEva/checkGroupLeader")
    XLCall<RE_GroupLeader> checkGroupLeader(@Param("userId") String userId);

    /**
     * @param evaType 1 self, 2 peer evaluation
     * @param source  0 self, 1 peer evaluation
     */
    @POST("qualityEva/getQualityEvalueList")
    XLCall<RE_GetQualityEvalListInfos> getQualityEvalueList(@Param("evaType") int evaType,
                                                             @Param("source") int source,
                                                             @Param("page") int page,
                                                             @Param("schoolId") String schoolId,
                                                             @Param("studentId") String studentId);

    /**
     * @param methodType QualityWorkUtils.METHOD_TYPE_*
     */
    @POST("qualityEva/getEvalueMyselfList")
    XLCall<RE_EvalueMyselfList> getEvalueMyselfList(@Param("evaId") String evaId,
                                                    @Param("methodType") int methodType,
                                                    @Param("studentId") String studentId);

    /**
     * Takes the same evaId, itemId, methodType and studentId as getEvalItem, plus navType, whose
     * codes are not named here.
     */
    @POST("qualityEva/getEvalItemNavi")
    XLCall<RE_EvalItemNavi> getEvalItemNavi(@Param("evaId") String evaId,
                                            @Param("itemId") String itemId,
                                            @Param("methodType") int methodType,
                                            @Param("studentId") String studentId,
                                            @Param("navType") int navType);

    @POST("qualityEva/getEvalItem")
    XLCall<RE_EvalItem> getEvalItem(@Param("evaId") String evaId,
                                    @Param("itemId") String itemId,
                                    @Param("methodType") int methodType,
                                    @Param("studentId") String studentId);

    /**
     * @param answers sent as JSON text
     */
    @POST("qualityEva/evalAnswer")
    XLCall<RE_Result> evalAnswer(@Param("answers") List<SubmitEvalAnswerDetailDTO> answers,
                                 @Param("evaId") String evaId,
                                 @Param("methodType") int methodType,
                                 @Param("studentId") String studentId);

    /**
     * Names neither a student nor a class. The two calls after it need a classId on top of evaId.
     */
    @POST("qualityEva/getClassInfo")
    XLCall<RE_ClassInfo> getClassInfo(@Param("evaId") String evaId);

    /**
     * Takes the same evaId and classId pair as getIndexEvalueList. Nothing here checks classId, so
     * an empty or unknown value goes to the server as it is.
     */
    @POST("qualityEva/getStudentEvalueList")
    XLCall<RE_EvalStudentList> getStudentEvalueList(@Param("evaId") String evaId,
                                                    @Param("classId") String classId);

    @POST("qualityEva/getIndexEvalueList")
    XLCall<RE_EvalIndexList> getIndexEvalueList(@Param("evaId") String evaId,
                                                @Param("classId") String classId);

    /**
     * The report's pages, for the current child (or the student who is logged in).
     */
    @POST("qualityEva/getDataReportPage")
    XLCall<RE_DataReportPage> getDataReportPage(@Param("evaId") String evaId);

    /**
     * getDataAnalysisReport, getAcademicBurden and getAchievementReport take the same evaId and
     * itemId pair and differ only in path and answer type.
     */
    @POST("qualityEva/getDataAnalysisReport")
    XLCall<RE_DataAnalysisReport> getDataAnalysisReport(@Param("evaId") String evaId,
                                                        @Param("itemId") String itemId);

    /**
     * @param type 1 learning summary, 2 detail of one item
     */
    @POST("qualityEva/getQualitySumDetailList")
    XLCall<RE_QualitySummaryDetail> getQualitySumDetailList(@Param("evaId") String evaId,
                                                            @Param("itemId") String itemId,
                                                            @Param("type") int type);

    @POST("qualityEva/getAcademicBurden")
    XLCall<RE_AcademicBurden> getAcademicBurden(@Param("evaId") String evaId,
                                                @Param("itemId") String itemId);

    @POST("qualityEva/getAchievementReport")
    XLCall<RE_AchievementReport> getAchievementReport(@Param("evaId") String evaId,
                                                      @Param("itemId") String itemId);

    /**
     * Sends evaId alone, with no studentId or itemId.
     */
    @POST("qualityEva/getEvalDetail")
    XLCall<RE_QualitySummaryEvalDetail> getEvalDetail(@Param("evaId") String evaId);

    /**
     * Unlike getEvalDetail and the report calls above, this one also sends a studentId.
     */
    @POST("qualityEva/getEvalWeightList")
    XLCall<RE_QualitySummaryWeight> getEvalWeightList(@Param("evaId") String evaId,
                                                      @Param("studentId") String studentId);
}
