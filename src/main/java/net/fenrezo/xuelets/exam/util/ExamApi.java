/*
 * Declares the exam module's server calls as annotated methods. Each @POST path names the
 * endpoint, each @Param key names a request field, and the XLCall return type carries the
 * RE_Result subclass the reply is read into. The calls cover exam filters and lists for teachers
 * and students, online and offline statistics, score entry and absence marking, offline marking of
 * student answers, and exam deletion. Callers reach them through the shared ready field.
 */
package net.fenrezo.xuelets.exam.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.exam.model.CorrectionSubmitDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.model.RE_ExamListFilter;
import net.fenrezo.xuelets.exam.model.RE_ExamOfflineQuestionInfo;
import net.fenrezo.xuelets.exam.model.RE_ExamOverview;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsInLineStu;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsUnderLine;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsUnderLineStu;
import net.fenrezo.xuelets.exam.model.RE_ExamResultStudent;
import net.fenrezo.xuelets.exam.model.RE_ExamStuList;
import net.fenrezo.xuelets.exam.model.RE_ExamStuUnderLineResult;
import net.fenrezo.xuelets.exam.model.RE_GetAttendExamList;
import net.fenrezo.xuelets.exam.model.RE_GetCorrectResult;
import net.fenrezo.xuelets.exam.model.RE_GetNoCorrectStuList;
import net.fenrezo.xuelets.exam.model.RE_GetQuestionDetail;
import net.fenrezo.xuelets.exam.model.RE_GetStudentAnswerList;
import net.fenrezo.xuelets.exam.model.RE_OneExamDetail;
import net.fenrezo.xuelets.exam.model.RE_WrongAnswerAnalysis;

public interface ExamApi {
    /**
     * An interface field is implicitly public static final, so this is obtained once from
     * XLApiManager.ready().getApi when ExamApi is first initialized, and callers use it directly,
     * e.g. ExamApi.ready.deleteExam(eeId).
     */
    ExamApi ready = XLApiManager.ready().getApi(ExamApi.class);

    /**
     * 获取查询筛选项数据
     */
    @POST("exam/common/getExamQueryParam")
    XLCall<RE_ExamListFilter> getFilter();

    /**
     * 获取tab首页线上和线下考试列表
     */
    @POST("exam/management/newListExam")
    XLCall<RE_ExamIndexList> getIndexTeachList(@Param("classIdList") List<String> classIdList,
                                               @Param("examType") String examType,
                                               @Param("grade") int grade,
                                               @Param("nExamType") String nExamType,
                                               @Param("sourceType") String sourceType,
                                               @Param("subjectId") String subjectId,
                                               @Param("type") int type,
                                               @Param("semester") int semester,
                                               @Param("page") int page,
                                               @Param("pageSize") Integer pageSize);

    /**
     * 获取线下考试详情头部信息(教师)
     */
    @POST("exam/common/getExamHeadData")
    XLCall<RE_ExamHeadInfo> getExamDetailHeadInfo(@Param("eeId") String eeId,
                                                  @Param("eneId") String eneId);

    //学生端考试列表
    @POST("exam/student/getAttendExamList")
    XLCall<RE_ExamStuList> getExamStuList(@Param("schoolId") String schoolId,
                                          @Param("studentId") String studentId,
                                          @Param("page") int page,
                                          @Param("pageSize") Integer pageSize);

    // 线上考试统计信息(教师)
    @POST("exam/management/oneExam")
    XLCall<RE_OneExamDetail> getSingleExamDetail(@Param("eeId") String eeId,
                                                 @Param("eneId") String eneId);

    //线上考试统计信息(学生)
    @POST("exam/statistics/getOrdinaryInfo")
    XLCall<RE_ExamOverview> getExamOverview(@Param("classId") String classId,
                                            @Param("eeId") String eeId,
                                            @Param("type") int dataType);

    //查询指定考试学生得分列表(教师)
    @POST("exam/management/examStudents")
    XLCall<RE_ExamResultStudent> getResultStudent(@Param("classId") String classId,
                                                  @Param("eeId") String eeId,
                                                  @Param("state") Integer state,
                                                  @Param("type") Integer type,
                                                  @Param("page") int page,
                                                  @Param("pageSize") Integer pageSize);

    //获取错误题目分析数据(教师)
    @POST("exam/management/wrongAnswerAnalysisData")
    XLCall<RE_WrongAnswerAnalysis> getOverviewWrongAnalysis(@Param("classId") String classId,
                                                            @Param("eeId") String eeId);

    // 查询线上考试答案作答详情(教师或者家长)
    @POST("exam/management/detail")
    XLCall<RE_ExamQuestionsInLineStu> getExamQuestionsInlineResultStu(@Param("eeId") String eeId,
                                                                      @Param("schoolId") String schoolId,
                                                                      @Param("studentId") String studentId);

    // 考试答案解析(教师)
    @POST("exam/management/answerDetail")
    XLCall<RE_GetQuestionDetail> getQuestionDetail(@Param("classId") String classId,
                                                   @Param("eeId") String eeId,
                                                   @Param("qId") String qId);

    // 查询线上考试统计信息(教师)
    @POST("exam/management/analysis")
    XLCall<RE_ExamQuestionsUnderLine> getExamQuestionsTeach(@Param("classId") String classId,
                                                            @Param("eeId") String eeId);

    // 试卷分析(学生)
    @POST("exam/management/studentExamDetail")
    XLCall<RE_ExamQuestionsUnderLineStu> getExamQuestionsUnderLineStu(@Param("eeId") String eeId,
                                                                      @Param("studentId") String studentId);

    //    线下考试总览
    @POST("exam/offlineExam/getStudentStatistics")
    XLCall<RE_ExamStuUnderLineResult> getExamStuUnderLineResult(@Param("eeId") String eeId,
                                                                @Param("studentId") String studentId);

    //    考试缺考改变状态
    @POST("exam/offlineExam/editMissing")
    XLCall<RE_Result> editExamStudentStatus(@Param("classId") String classId,
                                            @Param("eeId") String eeId,
                                            @Param("studentId") String studentId,
                                            @Param("type") int type);

    //    考试获取学生列表（输入分数页面）
    @POST("exam/tch/getAttendExamList")
    XLCall<RE_GetAttendExamList> getAttendExamList(@Param("classId") String classId,
                                                   @Param("eeId") String eeId);

    //    考试录入/更新分数
    @POST("exam/tch/editScore")
    XLCall<RE_Result> editScore(@Param("classId") String classId,
                                @Param("eeId") String eeId,
                                @Param("scoreList") List<String> scoreList,
                                @Param("studentIdList") List<String> studentIdList);

    /**
     * 老师端获取考试题目信息
     **/
    @POST("exam/offlineExam/getQuestionInfo")
    XLCall<RE_ExamOfflineQuestionInfo> getOfflineQuestionInfo(@Param("eeId") String eeId,
                                                              @Param("itemType") int itemType,
                                                              @Param("qId") String qId,
                                                              @Param("sort") int sort);

    /**
     * 老师端往服务器提价批改
     **/
    @POST("exam/offlineExam/saveCorrectResult")
    XLCall<RE_Result> saveCorrectResult(@Param("submitStr") CorrectionSubmitDTO submitDTO);

    //获取当前班级未批改的学生
    @POST("exam/offlineExam/getNoCorrectStudentList")
    XLCall<RE_GetNoCorrectStuList> getNoCorrectStudentList(@Param("classId") String classId,
                                                           @Param("eeId") String eeId,
                                                           @Param("qId") String qId);

    //老师端获取提交的批改后的详情
    @POST("exam/offlineExam/getCorrectResult")
    XLCall<RE_GetCorrectResult> getCorrectResult(@Param("eeId") String eeId,
                                                 @Param("itemType") int itemType,
                                                 @Param("studentId") String studentId,
                                                 @Param("typeSort") int typeSort);

    //老师端获取学生的答案列表服务器接口
    @POST("exam/offlineExam/getStudentAnswerList")
    XLCall<RE_GetStudentAnswerList> getStudentAnswerList(@Param("classId") String classId,
                                                         @Param("eeId") String eeId,
                                                         @Param("itemType") int itemType,
                                                         @Param("qId") String qId,
                                                         @Param("sort") int sort);


    /**
     * 删除考试
     */
    @POST("exam/management/delExam")
    XLCall<RE_Result> deleteExam(@Param("eeId") String eeId);

}
