/*
 * Declares the homework, exam, smart-work, comment and study-group endpoints as one interface of
 * annotated methods. Each method pairs a POST path with a @Param key for every argument, and its
 * return is an XLCall typed with the model the reply is read into. The ready field holds one
 * instance obtained from XLApiManager for this interface. The same ids recur across calls: workId,
 * classId, studentId and schoolId for work calls, and the eeId and eneId pair for the exam calls.
 */
package net.fenrezo.xuelets.homework.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.xuelets.fastwork.model.RE_AddScantronQuestion;
import net.fenrezo.xuelets.fastwork.model.RE_GetScantronQuestions;
import net.fenrezo.xuelets.fastwork.model.ScantronQuestionDto;
import net.fenrezo.xuelets.homework.model.ArrangeWorkActiveDTO;
import net.fenrezo.xuelets.homework.model.ClassAndStudentModel;
import net.fenrezo.xuelets.homework.model.CommitList;
import net.fenrezo.xuelets.homework.model.ExamStatusModel;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;
import net.fenrezo.xuelets.homework.model.RE_ClassList;
import net.fenrezo.xuelets.homework.model.RE_Evaluation;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;
import net.fenrezo.xuelets.homework.model.RE_ExamSituation;
import net.fenrezo.xuelets.homework.model.RE_GetLearnScoreClassFilterList;
import net.fenrezo.xuelets.homework.model.RE_GetLearnScoreSubjectFilterList;
import net.fenrezo.xuelets.homework.model.RE_GetNotDoneStudents;
import net.fenrezo.xuelets.homework.model.RE_GetQuestions;
import net.fenrezo.xuelets.homework.model.RE_GetUnitLabels;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.model.RE_GetWorkInfos;
import net.fenrezo.xuelets.homework.model.RE_GroupRankList;
import net.fenrezo.xuelets.homework.model.RE_HasSmartWorkRight;
import net.fenrezo.xuelets.homework.model.RE_LearnGroupParam;
import net.fenrezo.xuelets.homework.model.RE_PeriodType;
import net.fenrezo.xuelets.homework.model.RE_RecentlyGroupList;
import net.fenrezo.xuelets.homework.model.RE_ScoreRadarData;
import net.fenrezo.xuelets.homework.model.RE_SmartTotal;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailStu;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkStudentModel;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkTeaOverView;
import net.fenrezo.xuelets.homework.model.RE_StartExam;
import net.fenrezo.xuelets.homework.model.RE_StuWorkSummary;
import net.fenrezo.xuelets.homework.model.RE_StudentScoreList;
import net.fenrezo.xuelets.homework.model.RE_StudentSummary;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkQuestionDetail;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.RE_V3GetWorkState;
import net.fenrezo.xuelets.homework.model.RE_WorkSummary;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionList;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionStat;
import net.fenrezo.xuelets.homework.model.ReAddItemComment;
import net.fenrezo.xuelets.homework.model.ReClassSummary;
import net.fenrezo.xuelets.homework.model.ReCommunicateList;
import net.fenrezo.xuelets.homework.model.ReGetTargetList;
import net.fenrezo.xuelets.homework.model.Re_GetSmartQuestions;
import net.fenrezo.xuelets.homework.model.Re_PaperAnalysisModel;
import net.fenrezo.xuelets.homework.model.Re_ShowWrongQueTab;
import net.fenrezo.xuelets.homework.model.Re_SmartWorkAnswerDetail;
import net.fenrezo.xuelets.homework.model.Re_SubmitSmartWork;
import net.fenrezo.xuelets.homework.model.Re_V3GetStudentDetail;
import net.fenrezo.xuelets.homework.model.Re_V3GetStudentList;
import net.fenrezo.xuelets.homework.model.Re_V3GetWorkQueSummary;
import net.fenrezo.xuelets.homework.model.Re_V3GetWorkStudentSummary;
import net.fenrezo.xuelets.homework.model.TargetUserDTO;
import net.fenrezo.xuelets.homework.model.TeacherWorkCommentList;
import net.fenrezo.xuelets.homework.model.UnitDetailDTO;
import net.fenrezo.xuelets.homework.model.WorkPageFilter;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetDefSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;

/**
 * Interface members are implicitly public, so the explicit public on some methods below changes
 * nothing.
 */
public interface Api {
    /**
     * Interface fields are implicitly public static final, so this instance is obtained once, when
     * Api is first initialized, and every caller shares it.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * teacherOnly is a primitive int and must always be given, while endTime is a boxed Long and
     * can hold null.
     */
    @POST("cloudworkComm/v3/commentPageList")
    XLCall<ReCommunicateList> commentPageList(@Param("workId") String workId,
                                              @Param("itemId") String itemId,
                                              @Param("teacherOnly") int teacherOnly,
                                              @Param("endTime") Long endTime,
                                              @Param("studentId") String studentId,
                                              @Param("schoolId") String schoolId);

    /**
     * Keyed by workId alone, unlike the comment calls around it, which also take an item id and
     * the student and school pair.
     */
    @POST("cloudworkComm/v3/targetList")
    XLCall<ReGetTargetList> targetList(@Param("workId") String workId);

    /**
     * The Java parameter subjectUsers goes out under the key targetUserJson. The annotation, not
     * the parameter name, sets the request field, and it carries a list of TargetUserDTO.
     */
    @POST("cloudworkComm/v3/addItemComment")
    XLCall<ReAddItemComment> addItemComment(@Param("workId") String workId,
                                            @Param("workItemId") String workItemId,
                                            @Param("context") String context,
                                            @Param("targetUserJson") List<TargetUserDTO> subjectUsers,
                                            @Param("studentId") String studentId,
                                            @Param("schoolId") String schoolId
    );

    /**
     * Takes commentIds and userIds as two separate lists, plus workId and workItemId, and returns
     * only the generic RE_Result rather than a dedicated model.
     */
    @POST("cloudworkComm/v3/deleteItemComments")
    XLCall<RE_Result> deleteItemComments(@Param("commentIds") List<String> commentIds,
                                         @Param("userIds") List<String> userIds,
                                         @Param("workId") String workId,
                                         @Param("workItemId") String workItemId);

    /**
     * Sends no parameters and reads the reply into TeacherWorkCommentList, a different model from
     * the CommitList that getDefaultWorkComments returns.
     */
    @POST("teacherWork/v3/getTchRegularComment")
    XLCall<TeacherWorkCommentList> v3_getTchRegularComment();

    /**
     * Also parameterless, but its reply is read into CommitList.
     */
    @POST("teacherWork/v3/getDefaultWorkComments")
    XLCall<CommitList> getDefaultWorkComments();

    /**
     * Posts under teacherWork, yet it carries studentId and schoolId next to workId, classId and
     * itemId, like the student-side calls.
     */
    @POST("teacherWork/v3/getItemDetail")
    XLCall<RE_V3GetQuestionAnswerDetail> v3_getItemDetail(@Param("workId") String workId,
                                                          @Param("classId") String classId,
                                                          @Param("itemId") String itemId,
                                                          @Param("studentId") String studentId,
                                                          @Param("schoolId") String schoolId);

    /**
     * This call and v3_getWorkQueSummary take the same workId and classId pair and differ only in
     * path and result model.
     */
    @POST("teacherWork/v3/getWorkStudentSummary")
    XLCall<Re_V3GetWorkStudentSummary> v3_getWorkStudentSummary(@Param("workId") String workId,
                                                                @Param("classId") String classId);

    /**
     * Same arguments as v3_getWorkStudentSummary; the reply is read into Re_V3GetWorkQueSummary.
     */
    @POST("teacherWork/v3/getWorkQueSummary")
    XLCall<Re_V3GetWorkQueSummary> v3_getWorkQueSummary(@Param("workId") String workId,
                                                         @Param("classId") String classId);

    /**
     * Needs only workId and reads the reply into RE_ClassList.
     */
    @POST("teacherWork/v3/getWorkClass")
    XLCall<RE_ClassList> v3_getWorkClass(@Param("workId") String workId);

    /**
     * Takes the workId and classId pair, while v3_getStudentDetail swaps classId for studentId.
     */
    @POST("teacherWork/v3/getStudentList")
    XLCall<Re_V3GetStudentList> v3_getStudentList(@Param("workId") String workId,
                                                   @Param("classId") String classId);

    /**
     * Identifies the student by studentId alone, with no classId or schoolId, unlike
     * v3_getWorkStat.
     */
    @POST("teacherWork/v3/getStudentDetail")
    XLCall<Re_V3GetStudentDetail> v3_getStudentDetail(@Param("workId") String workId,
                                                       @Param("studentId") String studentId);

    /**
     * Sends the four ids workId, classId, studentId and schoolId, the same set that
     * v3_getStudentHomeworkDetail takes.
     */
    @POST("studentHomework/v3/getWorkStat")
    XLCall<RE_V3GetWorkState> v3_getWorkStat(@Param("workId") String workId,
                                             @Param("classId") String classId,
                                             @Param("studentId") String studentId,
                                             @Param("schoolId") String schoolId);

    /**
     * Locates one answer by answerId within workId, plus the student and school ids, and reads the
     * reply into RE_StudentWorkQuestionDetail.
     */
    @POST("studentHomework/v3/getQuestionDetail")
    XLCall<RE_StudentWorkQuestionDetail> getHomeworkQuestionDetail(
            @Param("workId") String workId,
            @Param("answerId") String answerId,
            @Param("studentId") String studentId,
            @Param("schoolId") String schoolId);

    /**
     * Overloads submitHomework. This two-argument form posts to the student path, and the
     * sixteen-argument form further down posts to teacherWork; Java picks between them by the
     * argument list.
     */
    @POST("studentHomework/v3/subHomework")
    XLCall<RE_Result> submitHomework(@Param("toSubmitType") int toSubmitType, @Param("workId") String workId);

    /**
     * The Java parameter userTime is sent under the key useTime. It is a primitive long and cannot
     * be null, whereas score is a boxed Integer that can. The answer content goes as String values
     * under answerJson and answerFilejson.
     */
    @POST("studentHomework/v3/subAnswer")
    XLCall<RE_Result> submitAnswer(@Param("answerId") String answerId,
                                   @Param("useTime") long userTime,
                                   @Param("score") Integer score,
                                   @Param("answerAudioKey") String answerAudioKey,
                                   @Param("answerAudioDuration") String answerAudioDuration,
                                   @Param("answerJson") String answerJson,
                                   @Param("answerFilejson") String answerFilejson);

    /**
     * Takes the same ten parameters, in the same order, as getTeacherWorkInfos and differs only in
     * the path prefix. workTypes, subjects and classes are declared as ArrayList, so a plain List
     * must be converted before passing.
     */
    @POST("studentHomework/v3/workInfos")
    XLCall<RE_GetWorkInfos> getStudentWorkInfos(@Param("timeline") String timeline,
                                                @Param("studentId") String studentId,
                                                @Param("correctStatus") String correctStatus,
                                                @Param("workTypes") ArrayList<String> workTypes,
                                                @Param("subjects") ArrayList<String> subjects,
                                                @Param("classes") ArrayList<String> classes,
                                                @Param("history") String history,
                                                @Param("timeType") String timeType,
                                                @Param("schoolId") String schoolId,
                                                @Param("dbVersion") String dbVersion);

    /**
     * First of the exam calls, which all send the eeId and eneId pair; submitExamQuestion and
     * submitExam add esId.
     */
    @POST("exam/student/leftTimeToStartExam")
    XLCall<ExamStatusModel> getLeftTime(@Param("eeId") String eeId,
                                        @Param("eneId") String eneId);

    /**
     * Takes the same four ids as v3_getWorkStat but reads the reply into RE_GetWorkDetail.
     */
    @POST("studentHomework/v3/getWorkDetail")
    XLCall<RE_GetWorkDetail> v3_getStudentHomeworkDetail(@Param("workId") String workId,
                                                         @Param("classId") String classId,
                                                         @Param("studentId") String studentId,
                                                         @Param("schoolId") String schoolId);

    /**
     * Same two ids as getLeftTime; the reply is read into RE_StartExam.
     */
    @POST("exam/student/startExam")
    XLCall<RE_StartExam> startExam(@Param("eeId") String eeId,
                                   @Param("eneId") String eneId);

    /**
     * Sends content as a String and duration as a primitive long that must always be supplied. qId
     * and esId go alongside the eeId and eneId pair.
     */
    @POST("exam/student/submitQuestion")
    XLCall<RE_Result> submitExamQuestion(@Param("content") String content,
                                         @Param("duration") long duration,
                                         @Param("eeId") String eeId,
                                         @Param("esId") String esId,
                                         @Param("qId") String qId,
                                         @Param("eneId") String eneId);

    /**
     * Takes eeId, esId and eneId, the ids of submitExamQuestion without content, duration and qId,
     * and returns only RE_Result.
     */
    @POST("exam/student/submitExam")
    XLCall<RE_Result> submitExam(@Param("eeId") String eeId,
                                 @Param("esId") String esId,
                                 @Param("eneId") String eneId);

    //答题情况总览
    @POST("exam/management/getCurrentExamSituation")
    XLCall<RE_ExamSituation> getCurrentExamSituation(@Param("eeId") String eeId,
                                                     @Param("eneId") String eneId
    );

    /**
     * Pages with int page and pageSize, so both must always be given; no exam ids are sent.
     */
    @POST("exam/student/getExamList")
    XLCall<RE_ExamListModel> getExamList(@Param("page") int page,
                                         @Param("pageSize") int pageSize);

    //    试卷分析
    @POST("exam/management/paperAnalysis")
    XLCall<Re_PaperAnalysisModel> paperAnalysis(@Param("eeId") String eeId,
                                                @Param("eneId") String eneId,
                                                @Param("studentId") String studentId);

    //方案评价及反馈
    @POST("appCenter/solutionFeedback")
    XLCall<RE_Result> solutionFeedback(@Param("solutionId") String solutionId,
                                       @Param("type") String type);

    //获取老师班级
    @POST("teacherWork/v3/getClassAndStudent")
    XLCall<ClassAndStudentModel> getClassAndStudent();

    //获取课程补充材料
    @POST("teacherWork/getSupplementaryBooks")
    XLCall<RE_GetSupplementaryBooks> getSupplementaryBooks(@Param("bookId") String bookId);

    //获取默认补充资料
    @POST("teacherWork/getDefSupplementaryBooks")
    XLCall<RE_GetDefSupplementaryBooks> getDefSupplementaryBooks(@Param("bookId") String bookId);

    //设置默认补充资料
    @POST("teacherWork/setDefExtBook")
    XLCall<RE_Result> setDefExtBook(@Param("bookId") String bookId,
                                    @Param("extBookIds") List<String> extBookIds);

    //未完成的学生
    @POST("teacherWork/v3/getNotDoneStudents")
    XLCall<RE_GetNotDoneStudents> getNotDoneStudents(@Param("workId") String workId,
                                                     @Param("classId") String classId);

    //获取题库中课标项tree
    @POST("teacherWork/getUnitLabels")
    XLCall<RE_GetUnitLabels> getUnitLabels(@Param("unitId") String unitId);

    //获取课程下试题
    @POST("teacherWork/v3/getQuestions")
    XLCall<RE_GetQuestions> getQuestions(@Param("isgame") int isgame,
                                         @Param("lessonId") String lessonId,
                                         @Param("workType") int workType,
                                         @Param("queType") String queType,
                                         @Param("symbol") String symbol,
                                         @Param("lblId") String lblId,
                                         @Param("isPaging") String isPaging,
                                         @Param("pageNo") int pageNo,
                                         @Param("limit") int limit);

    //复制试题到我的题库
    @POST("teacherWork/v3/copyQuestion")
    XLCall<RE_Result> copyQuestion(@Param("bookId") String bookId,
                                   @Param("lessonId") String lessonId,
                                   @Param("wrappedQueId") String wrappedQueId);

    /**
     * Teacher-side overload of submitHomework. tapeFile, resources, questions, classess and
     * students are raw HashMap and ArrayList types, so the compiler checks nothing about their
     * elements, and the key classess is sent exactly as spelled. takeWorkTime is a primitive long
     * while pubTime is a String.
     */
    @POST("teacherWork/v3/submitHomework")
    XLCall<RE_Result> submitHomework(@Param("workType") int workType,
                                     @Param("lessonId") String lessonId,
                                     @Param("lessonName") String lessonName,
                                     @Param("subjectId") String subjectId,
                                     @Param("subjectName") String subjectName,
                                     @Param("gradeNum") String gradeNum,
                                     @Param("subobjItemNum") String subobjItemNum,
                                     @Param("objItemNum") String objItemNum,
                                     @Param("workContent") String workContent,
                                     @Param("tapeFile") HashMap tapeFile,
                                     @Param("resources") ArrayList resources,
                                     @Param("pubTime") String pubTime,
                                     @Param("takeWorkTime") long takeWorkTime,
                                     @Param("questions") ArrayList questions,
                                     @Param("classess") ArrayList classess,
                                     @Param("students") ArrayList students
    );


    //布置智能作业
    @POST("cloudwork/intelligent/tch/arrangementWork")
    XLCall<RE_Result> arrangementWork(@Param("aimScore") String aimScore,
                                      @Param("bookId") String bookId,
                                      @Param("classList") ArrayList classList,
                                      @Param("publishTime") String publishTime,
                                      @Param("punitId") String punitId,
                                      @Param("punitName") String punitName,
                                      @Param("studentList") ArrayList studentList,
                                      @Param("unitId") String unitId,
                                      @Param("unitName") String unitName,
                                      @Param("alertTime") long alertTime,
                                      @Param("workClaim") String workClaim

    );

    //删除作业
    @POST("teacherWork/v3/deleteWork")
    XLCall<RE_Result> delWork(@Param("workId") String workId,
                              @Param("workType") String workType);

    //    获取作业列表-老师
    @POST("teacherWork/v3/workInfos")
    XLCall<RE_GetWorkInfos> getTeacherWorkInfos(@Param("timeline") String timeline,
                                                @Param("studentId") String studentId,
                                                @Param("correctStatus") String correctStatus,
                                                @Param("workTypes") ArrayList<String> workTypes,
                                                @Param("subjects") ArrayList<String> subjects,
                                                @Param("classes") ArrayList<String> classes,
                                                @Param("history") String history,
                                                @Param("timeType") String timeType,
                                                @Param("schoolId") String schoolId,
                                                @Param("dbVersion") String dbVersion);

    /**
     * Scoped by workId and classId and returns only RE_Result.
     */
    @POST("teacherWork/v3/remindWork")
    XLCall<RE_Result> remindWork(@Param("workId") String workId,
                                 @Param("classId") String classId);

    /**
     * hideSign is typed as a String rather than a boolean or int.
     */
    @POST("teacherWork/v3/hideAnswer")
    public XLCall<RE_Result> hideAnswer(@Param("answerId") String answerId,
                                        @Param("hideSign") String hideSign);

    /**
     * tapeFile is a String and tapeFileTime is a primitive long that must always be supplied, even
     * when no tape is sent.
     */
    @POST("teacherWork/v3/commentWork")
    public XLCall<RE_Result> v3_commentWork(@Param("workId") String workId,
                                            @Param("commentContent") String commentContent,
                                            @Param("tapeFile") String tapeFile,
                                            @Param("tapeFileTime") long tapeFileTime);

    /**
     * score is a String here, unlike the Integer in submitAnswer. The comment and tape fields
     * mirror v3_commentWork but are tied to one answerId and studentId.
     */
    @POST("teacherWork/v3/correctAnswer")
    public XLCall<RE_Result> correctAnswer(@Param("workId") String workId,
                                           @Param("answerId") String answerId,
                                           @Param("studentId") String studentId,
                                           @Param("score") String score,
                                           @Param("commentContent") String commentContent,
                                           @Param("tapeFile") String tapeFile,
                                           @Param("tapeFileTime") long tapeFileTime);

    /**
     * Takes workId, answerId and a String type in one call, whereas the smart-work side uses the
     * separate praise and unPraise methods.
     */
    @POST("teacherWork/v3/praiseOrUnpraise")
    public XLCall<RE_Result> praiseOrUnpraise(@Param("workId") String workId,
                                              @Param("answerId") String answerId,
                                              @Param("type") String type);

    //更换教辅资料
    @POST("teacherWork/v3/changeExtBook")
    public XLCall<RE_Result> changeExtBook(@Param("bookId") String bookId,
                                           @Param("extBookId") String extBookId);

    /**
     * Sends the whole M_CreateHomeWorkQuestion object under the single key question.
     */
    @POST("teacherWork/v3/addOrModifyQuestion")
    public XLCall<RE_Result> addOrModifyQuestion(@Param("question") M_CreateHomeWorkQuestion question);

    /**
     * Takes both queId and wrappedQueId, whereas copyQuestion takes only wrappedQueId.
     */
    @POST("teacherWork/v3/delMyQuestion")
    public XLCall<RE_Result> delQuestion(@Param("queId") String queId,
                                         @Param("wrappedQueId") String wrappedQueId);

    /**
     * Uses the studentId, schoolId and correctStatus keys of the workInfos calls, but without the
     * timeline, the filter lists or dbVersion.
     */
    @POST("coachTask/workInfos")
    public XLCall<RE_GetWorkInfos> getWorkList(@Param("studentId") String studentId,
                                               @Param("schoolId") String schoolId,
                                               @Param("correctStatus") String correctStatus
    );

    /**
     * Sends a List of ScantronQuestionDto under the single key questions and reads the reply into
     * RE_AddScantronQuestion.
     */
    @POST("scantron/addScantronQuestion")
    public XLCall<RE_AddScantronQuestion> addScantronQuestion(@Param("questions") List<ScantronQuestionDto> questions);

    /**
     * Keyed by workId and schoolId; the reply is read into RE_GetScantronQuestions.
     */
    @POST("scantron/getQuestions")
    public XLCall<RE_GetScantronQuestions> getScantronQuestions(@Param("workId") String workId,
                                                                @Param("schoolId") String schoolId
    );

    /**
     * Keyed by bookId alone; arrangementWork also takes bookId, together with unitId and punitId.
     */
    @POST("cloudwork/intelligent/tch/unitDetails")
    public XLCall<UnitDetailDTO> getUnitDetails(@Param("bookId") String bookId);

    /**
     * Sends no parameters; the reply is read into RE_Evaluation.
     */
    @POST("cloudwork/intelligent/tch/evaluation")
    public XLCall<RE_Evaluation> evaluation();


    /**
     * Most cloudwork/intelligent/tch calls from here take the workId and classId pair, in that
     * order.
     */
    @POST("cloudwork/intelligent/tch/overview")
    public XLCall<RE_SmartWorkTeaOverView> getSmartWorkTeaOverview(@Param("workId") String workId,
                                                                   @Param("classId") String classId);

    /**
     * Same arguments as getSmartWorkTeaOverview, read into RE_SmartWorkDetailTea.
     */
    @POST("cloudwork/intelligent/tch/workDetail")
    public XLCall<RE_SmartWorkDetailTea> getSmartWorkDetailTea(@Param("workId") String workId,
                                                               @Param("classId") String classId);

    /**
     * studentId comes before workId here, the reverse of most calls, and both are Strings, so
     * swapped arguments would still compile.
     */
    @POST("cloudwork/intelligent/tch/stuSummary")
    public XLCall<RE_StudentSummary> stuSummary(@Param("studentId") String studentId,
                                                @Param("workId") String workId);

    /**
     * Sends no parameters; the reply is read into RE_HasSmartWorkRight.
     */
    @POST("cloudwork/intelligent/tch/hasSmartWorkRights")
    public XLCall<RE_HasSmartWorkRight> hasSmartWorkRights();

    /**
     * Takes workId and classId and reads the reply into ReClassSummary.
     */
    @POST("cloudwork/intelligent/tch/classSummary")
    public XLCall<ReClassSummary> classSummary(@Param("workId") String workId,
                                               @Param("classId") String classId);


    /**
     * Keyed by studentId and schoolId only; the reply is read into WorkPageFilter.
     */
    @POST("cloudworkComm/v3/workPageFilter")
    public XLCall<WorkPageFilter> workPageFilter(@Param("studentId") String studentId,
                                                 @Param("schoolId") String schoolId
    );

    /**
     * Sends no parameters and reads the reply into ArrangeWorkActiveDTO.
     */
    @POST("actives/arrangeWorkActive")
    public XLCall<ArrangeWorkActiveDTO> arrangeWorkActive();

    /**
     * Keyed by workId; the reply goes into Re_ShowWrongQueTab.
     */
    @POST("cloudworkComm/v3/showWrongQueTab")
    public XLCall<Re_ShowWrongQueTab> showWrongQueTab(@Param("workId") String workId);

    /**
     * Pages with an int page. getSmartWrongQuestionList takes the same four arguments on the
     * intelligent path and shares RE_WrongQuestionList, so one model serves both.
     */
    @POST("cloudworkComm/v3/wrongQuestionList")
    public XLCall<RE_WrongQuestionList> getWrongQuestionList(@Param("workId") String workId,
                                                             @Param("classId") String classId,
                                                             @Param("studentId") String studentId,
                                                             @Param("page") int page);

    /**
     * Same workId and classId pair as the list call. getSmartWrongQuestionStat is its
     * intelligent-path twin with the same RE_WrongQuestionStat result.
     */
    @POST("cloudworkComm/v3/wrongQuestionStat")
    public XLCall<RE_WrongQuestionStat> getWrongQuestionStat(@Param("workId") String workId,
                                                             @Param("classId") String classId);

    /**
     * *学习小组参数
     */
    @POST("studygroup/teacher/groupParams")
    XLCall<RE_LearnGroupParam> getGroupRankList();


    /**
     * *班级过滤列表
     */
    @POST("studygroup/teacher/getClassList")
    XLCall<RE_GetLearnScoreClassFilterList> getLearnScoreClassFilterList();

    /**
     * *科目过滤列表
     */
    @POST("studygroup/teacher/getClassSubject")
    XLCall<RE_GetLearnScoreSubjectFilterList> getLearnScoreSubjectFilterList();


    /**
     * Sends no parameters and reads the reply into RE_PeriodType; the rank calls below take
     * periodType as a String.
     */
    @POST("studygroup/teacher/getPeriodTypes")
    XLCall<RE_PeriodType> getPeriodList();


    /**
     * classId, periodType and subjectId are three Strings in a row, so callers must keep the
     * declared order because the compiler cannot catch a swap.
     */
    @POST("studygroup/teacher/studentRank")
    XLCall<RE_StudentScoreList> getStudentRankList(@Param("classId") String classId,
                                                   @Param("periodType") String periodType,
                                                   @Param("subjectId") String subjectId);


    /**
     * Same three arguments in the same order as getStudentRankList, read into
     * RE_RecentlyGroupList.
     */
    @POST("studygroup/teacher/recentlyGroupList")
    XLCall<RE_RecentlyGroupList> recentlyGroupList(@Param("classId") String classId,
                                                   @Param("periodType") String periodType,
                                                   @Param("subjectId") String subjectId);

    /**
     * Overloads the parameterless getGroupRankList, which posts to groupParams. This four-argument
     * form posts to groupRank and adds groupId.
     */
    @POST("studygroup/teacher/groupRank")
    XLCall<RE_GroupRankList> getGroupRankList(@Param("classId") String classId,
                                              @Param("groupId") String groupId,
                                              @Param("periodType") String periodType,
                                              @Param("subjectId") String subjectId);

    /**
     * Sends the answers as a List of M_SmartUserSubmitAnswer under ansQueJSON, and totalNum is a
     * primitive int that must always be given.
     */
    @POST("cloudwork/intelligent/submit")
    XLCall<Re_SubmitSmartWork> submitSmartWork(@Param("challengeId") String challengeId,
                                               @Param("ansQueJSON") List<M_SmartUserSubmitAnswer> ansQueJSON,
                                               @Param("totalNum") int totalNum,
                                               @Param("unitId") String unitId,
                                               @Param("workId") String workId);

    //学生的智能作业
    //关卡列表
    @POST("cloudwork/intelligent/workChallengeList")
    XLCall<RE_StudentWorkList> getWorkChallengeList(@Param("classId")String classId,
                                                    @Param("workId")String workId,
                                                    @Param("studentId")String studentId);

    //关卡题目内容
    @POST("cloudwork/intelligent/challenge")
    XLCall<Re_GetSmartQuestions> getSmartWorkQuestions(@Param("unitId") String unitId,
                                                       @Param("workId") String workId);


    /**
     * Keyed by workId alone and returns only RE_Result.
     */
    @POST("cloudwork/intelligent/tch/overwork")
    XLCall<RE_Result> overWork(@Param("workId") String workId);

    //    关卡概况
    @POST("cloudwork/intelligent/stu/thisSummary")
    XLCall<RE_WorkSummary> smartQuestionHead(@Param("challengeId") String challengeId);

    //学生学习概况
    @POST("cloudwork/intelligent/stu/workSummary")
    XLCall<RE_StuWorkSummary> stuWorkSummary(@Param("workId") String workId,
                                             @Param("studentId") String studentId);

    /**
     * Takes studentId and workId, without the classId of getWorkChallengeList, yet its reply uses
     * the same RE_StudentWorkList model, as getSmartWorkTeaNearest does.
     */
    @POST("cloudwork/intelligent/stuChallengeList")
    XLCall<RE_StudentWorkList> studentWorkList(@Param("studentId") String studentId,
                                               @Param("workId") String workId);

    /**
     * Same four arguments as getWrongQuestionList, posted to the intelligent path.
     */
    @POST("cloudwork/intelligent/wrongQuestionList")
    XLCall<RE_WrongQuestionList> getSmartWrongQuestionList(@Param("workId") String workId,
                                                           @Param("classId") String classId,
                                                           @Param("studentId") String studentId,
                                                           @Param("page") int page);

    /**
     * Same two arguments as getWrongQuestionStat, posted to the intelligent path.
     */
    @POST("cloudwork/intelligent/wrongQuestionStat")
    XLCall<RE_WrongQuestionStat> getSmartWrongQuestionStat(@Param("workId") String workId,
                                                           @Param("classId") String classId);

    /**
     * praise and unPraise take the same challengeId and workId pair and differ only in path.
     */
    @POST("cloudwork/intelligent/praise")
    XLCall<RE_Result> praise(@Param("challengeId") String challengeId,
                             @Param("workId") String workId);

    //    获取关卡答案
    @POST("cloudwork/intelligent/stu/thisHistory")
    XLCall<Re_SmartWorkAnswerDetail> getSmartWorkQuestionsWithAnswer(@Param("challengeId") String challengeId);

    /**
     * Takes workId and classId and reads the reply into RE_SmartTotal.
     */
    @POST("cloudwork/intelligent/getVitalityNum")
    XLCall<RE_SmartTotal> getIntelligentWorkOverview(@Param("workId") String workId,
                                                     @Param("classId") String classId);

    /**
     * Student-side counterpart of getSmartWorkDetailTea, with studentId in place of classId.
     */
    @POST("cloudwork/intelligent/stu/workDetail")
    XLCall<RE_SmartWorkDetailStu> getSmartWorkDetailStu(@Param("workId") String workId,
                                                        @Param("studentId") String studentId
    );

    /**
     * Same arguments as praise, posted to the unPraise path.
     */
    @POST("cloudwork/intelligent/unPraise")
    XLCall<RE_Result> unPraise(@Param("challengeId") String challengeId,
                               @Param("workId") String workId);

    /**
     * Takes the workId and classId pair; the reply is read into RE_ScoreRadarData.
     */
    @POST("cloudwork/intelligent/getScoreRadarData")
    XLCall<RE_ScoreRadarData> getScoreRadarData(@Param("workId") String workId,
                                                @Param("classId") String classId
    );

    /**
     * Takes workId, classId and studentId, all Strings, and shares RE_StudentWorkList with the
     * challenge-list calls.
     */
    @POST("cloudwork/intelligent/nearest")
    XLCall<RE_StudentWorkList> getSmartWorkTeaNearest(@Param("workId") String workId,
                                                      @Param("classId") String classId,
                                                      @Param("studentId") String studentId);

    /**
     * classId comes before workId here, the reverse of the tch calls, and both are Strings, so a
     * swap would still compile.
     */
    @POST("cloudwork/intelligent/stuList")
    XLCall<RE_SmartWorkStudentModel> getStudentList(@Param("classId") String classId,
                                                    @Param("workId") String workId,
                                                    @Param("studentId") String studentId);
}
