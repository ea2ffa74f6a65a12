/*
 * Declares the remote calls of the magic-work module: weekly trace lists, unit lists, question
 * fetch and answer submission, teacher and student statistics and rankings, lists of students who
 * have not done a unit, review drills, and the app and product store. Each method pairs a @POST
 * path with @Param-named arguments and returns an XLCall typed to the model the response is read
 * into. Callers reach every call through the shared ready instance, which XLApiManager builds from
 * this interface. Several paths are reached by more than one method, which differ only in the
 * extra arguments sent or in the result type.
 */
package net.fenrezo.xuelets.magicwork.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.magicwork.model.M_AnsQue;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.RE_Activies;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppDetail;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppStoreList;
import net.fenrezo.xuelets.magicwork.model.RE_GetBuyAppList;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicWorkQuestion;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassBookRankForStudent;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncClassUnitList;
import net.fenrezo.xuelets.magicwork.model.RE_GetSyncGameRand;
import net.fenrezo.xuelets.magicwork.model.RE_Knowledge;
import net.fenrezo.xuelets.magicwork.model.RE_MagicOrderInfo;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.RE_PracticeDetail;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;
import net.fenrezo.xuelets.magicwork.model.RE_SubjectList;
import net.fenrezo.xuelets.magicwork.model.Re_AppCenterInformation;
import net.fenrezo.xuelets.magicwork.model.ReviewPoint;
import net.fenrezo.xuelets.magicwork.model.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.model.Re_TeacherStatistics;
import net.fenrezo.xuelets.magicwork.model.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterEnglishItem;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public interface MagicApi {


    /**
     * Fields in an interface are implicitly public, static and final, so ready is one shared
     * object created when MagicApi is first initialized, for example on the first read of
     * MagicApi.ready. Every caller uses that same object. If the XLApiManager expression throws
     * during that initialization, the interface fails to initialize and later accesses fail as
     * well.
     */
    MagicApi ready = XLApiManager.ready().getApi(MagicApi.class);

    //本周作业
    @POST("magic2/traceIndex")
    XLCall<RE_GetSubCenterList> getMagicWorkListStu();

    //本周作业(教师)
    @POST("magic2/tchTraceIndex")
    XLCall<RE_GetSubCenterList> getMagicWorkListTeacher();

    /**
     * 转换学习APP
     */
    @POST("appCenterNew/showAppInfo")
    XLCall<RE_GetSubCenterEnglishItem> getSubCenterEnglishItem();

    /**
     * Fetches the questions of one unit for a practice, with isPay sent as a String flag. Its
     * counterpart is submitMagicWork, which sends the answers as a List<M_AnsQue> under the
     * ansQueJSON name, along with challengeId, questionCount and the begin and end times, all as
     * Strings. The review flow mirrors this pair. getMagicReviewQuestion returns the same
     * RE_GetMagicWorkQuestion type but is keyed by bookId alone. submitMagicReview returns the
     * same RE_MagicResult but sends no times, practiceId or appType.
     */
    @POST("appCenter/getMagicWorkQuestion")
    XLCall<RE_GetMagicWorkQuestion> getMagicWorkQuestion(@Param("unitId") String unitId,
                                                         @Param("practiceId") String practiceId,
                                                         @Param("isPay") String isPay);

    //提交试卷
    @POST("appCenter/submitMagicWork")
    XLCall<RE_MagicResult> submitMagicWork(@Param("challengeId") String challengeId,
                                           @Param("unitId") String unitId,
                                           @Param("questionCount") String questionCount,
                                           @Param("beginTime") String beginTime,
                                           @Param("endTime") String endTime,
                                           @Param("practiceId") String practiceId,
                                           @Param("ansQueJSON") List<M_AnsQue> ansQueJSON,
                                           @Param("appType") String appType);

    //获取单元列表
    @POST("magic2/getUnitListNew")
    XLCall<RE_GetMagicClassUnitList> getMagicClassUnitList(@Cache String cache,
                                                           @Param("bookId") String bookId,
                                                           @Param("productId") String productId,
                                                           @Param("appType") String appType,
                                                           @Param("studentId") String studentId);

    //获取妙解列表
    @POST("magic2/knowledgePoint")
    XLCall<Re_KnowledgePoint> getKnowledgePoint(@Param("unitId") String id, @Param("classId") String classId, @Param("appType") String appType);

    /**
     * Overload of the call above, on the same knowledgePoint path with the same unitId, classId
     * and appType fields plus studentId. The Java parameter named id is sent as unitId. Paths are
     * shared elsewhere too. magic2/detail is declared twice with identical arguments, read once
     * into Re_TeacherStatistics and once into RE_GetMagicStuPrcDetail, so the method the caller
     * picks decides the model. syncClass2/getBookRankForTeacher has a variant that adds pageSize
     * and pageIndex. The traceIndex and tchTraceIndex pairs under magic2, syncClass and
     * competition all return RE_GetSubCenterList.
     */
    @POST("magic2/knowledgePoint")
    XLCall<Re_KnowledgePoint> getKnowledgePoint(@Param("unitId") String id, @Param("classId") String classId, @Param("appType") String appType, @Param("studentId") String studentId);

    //老师端统计
    @POST("magic2/detail")
    XLCall<Re_TeacherStatistics> getMagicStatisticsForTeacher(@Param("unitId") String unitId,
                                                              @Param("appType") String appType,
                                                              @Param("pageSize") int pageSize,
                                                              @Param("pageIndex") int pageIndex,
                                                              @Param("classId") String classId,
                                                              @Param("studentId") String studentId);

    //学生端统计
    @POST("magic2/detail")
    XLCall<RE_GetMagicStuPrcDetail> getMagicStatisticsForStudent(@Param("unitId") String unitId,
                                                                 @Param("appType") String appType,
                                                                 @Param("pageSize") int pageSize,
                                                                 @Param("pageIndex") int pageIndex,
                                                                 @Param("classId") String classId,
                                                                 @Param("studentId") String studentId);

    //老师端学生排行榜
    @POST("magic2/rankList")
    XLCall<Re_MagicRankingResult> getMagicBookRankForTeacher(@Param("bookId") String bookId,
                                                             @Param("unitId") String unitId,
                                                             @Param("appType") String appType,
                                                             @Param("pageSize") int pageSize,
                                                             @Param("pageIndex") int pageIndex,
                                                             @Param("nationalFlag") String nationalFlag,
                                                             @Param("type") String type,
                                                             @Param("classId") String classId,
                                                             @Param("studentId") String studentId);
    //老师端未做学生
    @POST("magic2/unInvolveStu")
    XLCall<RE_NotDoneStudentsEntity> getMagicUnInvolveStu(@Param("bookId") String bookId,
                                                          @Param("unitId") String unitId,
                                                          @Param("classId") String classId,
                                                          @Param("appType") String appType,
                                                          @Param("pageIndex") int pageIndex);

    //提交妙解反馈
    @POST("appCenter/solutionFeedback")
    XLCall<RE_Result> solutionFeedback(@Param("solutionId") String solutionId,
                                       @Param("type") String type);

    //创建试卷
    @POST("magicReview/beginChallenge")
    XLCall<RE_GetMagicWorkQuestion> getMagicReviewQuestion(@Param("bookId") String bookId);

    //提交试卷
    @POST("magicReview/submit")
    XLCall<RE_MagicResult> submitMagicReview(@Param("challengeId") String challengeId,
                                             @Param("bookId") String bookId,
                                             @Param("questionCount") String questionCount,
                                             @Param("ansQueJSON") List<M_AnsQue> ansQueJSON);

    //开始巩固
    @POST("magicReview/beginReview")
    XLCall<RE_Knowledge> beginReview(@Param("bookId") String bookId,
                                     @Param("isNowTerm") boolean isNowTerm);

    //获取商品列表
    @POST("appCenterNew/productListV2")
    XLCall<RE_ProductList> getProductListV2(@Param("typeTag") String typeTag, @Param("studentId") String studentId, @Param("subjectId") String subjectId);

    //订购信息
    @POST("memberService/getOrderList")
    XLCall<RE_MagicOrderInfo> getMagicOrderInfo(@Param("productionId") String productionId);

    //App详情
    @POST("appCenter/getAppDetail")
    XLCall<RE_GetAppDetail> getAppDetail(@Param("appId") String appId);

    //同步课堂单元列表
    @POST("syncClass2/getUnitList")
    XLCall<RE_GetSyncClassUnitList> getSyncClassUnitList(@Cache String cache,
                                                         @Param("bookId") String bookId,
                                                         @Param("studentId") String studentId);

    //同步课堂班级排行榜（老师）
    @POST("syncClass2/getBookRankForTeacher")
    XLCall<M_TeacherStudentRanking> getSyncBookRankForTeacher(@Param("unitId") String unitId,
                                                              @Param("classId") String classId,
                                                              @Param("studentId") String studentId);
    //同步课堂班级排行榜（老师）分页
    @POST("syncClass2/getBookRankForTeacher")
    XLCall<M_TeacherStudentRanking> getSyncBookRankForTeacherByPage(@Param("unitId") String unitId,
                                                                    @Param("classId") String classId,
                                                                    @Param("pageSize") int pageSize,
                                                                    @Param("pageIndex") int pageIndex,
                                                                    @Param("studentId") String studentId);
    //同步课堂班级排行榜（学生）
    @POST("syncClass2/getBookRankForStudent")
    XLCall<RE_GetSyncClassBookRankForStudent> getSyncClassBookRankForStudent(@Param("bookId") String bookId,
                                                                             @Param("unitId") String unitId,
                                                                             @Param("studentId") String studentId);

    //同步课堂班级未做的学生列表
    @POST("syncClass2/unInvolveStu")
    XLCall<RE_NotDoneStudentsEntity> getSyncClassUnInvolveStu(@Param("bookId") String bookId,
                                                              @Param("unitId") String unitId,
                                                              @Param("classId") String classId);


    //同步课堂老师端练习中心
    @POST("syncClass/tchTraceIndex")
    XLCall<RE_GetSubCenterList> getSyncPracticeListTeacher();

    //同步课堂学生端练习中心
    @POST("syncClass/traceIndex")
    XLCall<RE_GetSubCenterList> getSyncPracticeListStu();

    //同步课堂获取随机小游戏
    @POST("syncClass2/getSyncGameRand")
    XLCall<RE_GetSyncGameRand> getSyncGameRand(@Param("unitId") String unitId, @Param("studentId") String studentId);

    //学生端App练习中心
    @POST("competition/traceIndex")
    XLCall<RE_GetSubCenterList> getCompetitionListStu();

    //老师端App练习中心
    @POST("competition/tchTraceIndex")
    XLCall<RE_GetSubCenterList> getCompetitionListTeacher();

    //评测反馈，练习详情
    @POST("magic2/challengeHistoryQue")
    XLCall<RE_PracticeDetail> getChallengeHistoryQue(@Param("challengeId") String challengeId);

    //同步课堂学生作业反馈列表
    @POST("syncClass2/getStuPracticeDetailByPage")
    XLCall<RE_getSyncStuPracticeDetailByPage> getSyncStuPracticeDetailByPage(@Param("unitId") String unitId,
                                                                             @Param("studentId") String studentId,
                                                                             @Param("pageSize") int pageSize,
                                                                             @Param("pageIndex") int pageIndex);

    //魔法作业反馈
    @POST("magic2/userStatistics")
    XLCall<Re_getMagicStuPracticeDetailByPage> getMagicStuPracticeDetailByPage(@Param("unitId") String unitId,
                                                                               @Param("studentId") String studentId,
                                                                               @Param("pageSize") int pageSize,
                                                                               @Param("pageIndex") int pageIndex);

    //应用账号已购买的产品列表
    @POST("productStore/getBuyAppList")
    XLCall<RE_GetBuyAppList> getBuyAppList(@Param("studentId") String studentId);

    //应用中心列表
    @POST("appCenter/getAppStoreList")
    XLCall<RE_GetAppStoreList> getAppStoreList(@Param("pageIndex") String pageIndex, @Param("gradeIds") String gradeIds, @Param("subjectIds") String subjectIds);

    //应用中心学科列表
    @POST("appCenterNew/subjectListV3")
    XLCall<RE_SubjectList> subjectListV3(@Cache String cache, @Param("studentId") String studentId);

    //应用中心学科下的应用
    @POST("appCenterNew/productListV3")
    XLCall<Re_AppCenterInformation> productListV3(@Param("subjectId") String subjectId, @Param("studentId") String studentId);

    //应用中心产品列表
    @POST("appCenter/getProductList")
    XLCall<RE_ProductList> getProductList(@Param("userId") String userId, @Param("parentUserId") String parentUserId);

    //应用中心活动
    @POST("appCenter/getActivies")
    XLCall<RE_Activies> getActivies();

    //复习巩固
    @POST("magicReview/getReviewPoint")
    XLCall<ReviewPoint> getReviewPoint(@Param("bookId") String bookId, @Param("appType") String appType);
}
