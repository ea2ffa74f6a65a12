/*
 * Declares the remote calls behind the learning-record screens: growth statistics and class
 * rankings, the 传贝 score activity, endless challenges with props, tickets and rewards, smart
 * coaching tasks, wrong-question consolidation, and question list and count lookups. Each method
 * pairs a server path from @POST with request keys from @Param and returns an XLCall typed by its
 * response model, so a caller gets a call object to run rather than data. The shared instance in
 * ready is how callers reach every method. Several endpoints come as a paged list call plus a
 * count call with the same filters, and a few paths are reached by two methods with different key
 * sets.
 */
package net.fenrezo.app.learnrecord.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.annotation.ParamList;
import net.fenrezo.app.learnrecord.model.ChildInfo;
import net.fenrezo.app.learnrecord.model.PracticeDetailList;
import net.fenrezo.app.learnrecord.model.RE_GetWorkInfos;
import net.fenrezo.app.learnrecord.model.ReHpTop;
import net.fenrezo.app.learnrecord.model.dto.MasterKnowledgeDTO;
import net.fenrezo.app.learnrecord.model.SubjectListCount;
import net.fenrezo.app.learnrecord.model.HistoryAnswerList;
import net.fenrezo.app.learnrecord.model.RE_QuestionDetailBean;
import net.fenrezo.app.learnrecord.model.KnowledgePracticeList;
import net.fenrezo.app.learnrecord.model.PracticeCountDetail;
import net.fenrezo.app.learnrecord.model.HistoryQuestionDTO;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.RE_AllSubjectWrongWorkDetail;
import net.fenrezo.app.learnrecord.model.RE_AwardList;
import net.fenrezo.app.learnrecord.model.RE_ChallengeAwardList;
import net.fenrezo.app.learnrecord.model.RE_ClassRankDayDTO;
import net.fenrezo.app.learnrecord.model.RE_ClassRankHistory;
import net.fenrezo.app.learnrecord.model.RE_ClassRoomSubjectList;
import net.fenrezo.app.learnrecord.model.RE_CoachTaskCount;
import net.fenrezo.app.learnrecord.model.RE_CompetitionCreditList;
import net.fenrezo.app.learnrecord.model.RE_EachModuleLearningTime;
import net.fenrezo.app.learnrecord.model.RE_EndlessBag;
import net.fenrezo.app.learnrecord.model.RE_FirstAward;
import net.fenrezo.app.learnrecord.model.RE_GetFileUrl;
import net.fenrezo.app.learnrecord.model.RE_Image;
import net.fenrezo.app.learnrecord.model.RE_ImageList;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeDetail;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeDetailDto;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeStatic;
import net.fenrezo.app.learnrecord.model.RE_LearnTimeList;
import net.fenrezo.app.learnrecord.model.RE_MyEndLessInfo;
import net.fenrezo.app.learnrecord.model.RE_MyScoreList;
import net.fenrezo.app.learnrecord.model.RE_OneSubjectWrongWorkDetail;
import net.fenrezo.app.learnrecord.model.RE_ReceiveRecord;
import net.fenrezo.app.learnrecord.model.RE_ReceiveResult;
import net.fenrezo.app.learnrecord.model.RE_ReceiveReward;
import net.fenrezo.app.learnrecord.model.RE_SmartCoachRank;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRank;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetReal;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRule;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;
import net.fenrezo.app.learnrecord.model.RE_SubjectKnowledge;
import net.fenrezo.app.learnrecord.model.RE_SubjectLearnTime;
import net.fenrezo.app.learnrecord.model.RE_SubmitLearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_TicketInfo;
import net.fenrezo.app.learnrecord.model.RE_UserSign;
import net.fenrezo.app.learnrecord.model.RE_UserSignList;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachResult;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachStuSubject;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;
import net.fenrezo.app.learnrecord.model.RE_isAchieve;
import net.fenrezo.app.learnrecord.model.RE_setUserImage;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReChallengeQue;
import net.fenrezo.app.learnrecord.model.ReChallengeQuesV1;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;
import net.fenrezo.app.learnrecord.model.ReEndlessResult;
import net.fenrezo.app.learnrecord.model.ReEndlessSubmit;
import net.fenrezo.app.learnrecord.model.ReGetTermRange;
import net.fenrezo.app.learnrecord.model.ReGetUserPropList;
import net.fenrezo.app.learnrecord.model.ReLearnRecordIndex;
import net.fenrezo.app.learnrecord.model.ReMotto;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.model.ReSaveTask;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.ReSubjectList;
import net.fenrezo.app.learnrecord.model.ReTagList;
import net.fenrezo.app.learnrecord.model.Re_EndlessHistory;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.model.Re_KnowledegDetail;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.model.TagDetail;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachTaskResultDTO;
import net.fenrezo.app.learnrecord.model.dto.MasterProcessRankDTO;
import net.fenrezo.app.learnrecord.model.dto.QuestionListDTO;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;

public interface LearnRecordApi {

    /**
     * Interface fields are implicitly public, static and final. This single instance is therefore
     * built once, when the interface is first initialized, by asking XLApiManager.ready() for an
     * implementation of LearnRecordApi, and it can never be reassigned. Callers write
     * LearnRecordApi.ready.someMethod(...). The expression runs at that first access, so it sees
     * whatever state XLApiManager has at that moment. An exception thrown while building it
     * surfaces as an ExceptionInInitializerError on first use, and later uses of the interface
     * fail as well.
     */
    LearnRecordApi ready = XLApiManager.ready().getApi(LearnRecordApi.class);


    /**
     * 学习轨迹首页
     *
     * @param date     时间戳 毫秒数
     */
    @POST("growingThree/indexTwo")
    XLCall<ReLearnRecordIndex> growingThreeIndex(@Param("date") long date, @Param("classId") String classId, @Param("gradeId") String gradeId, @Param("periodType") int periodType, @Param("schoolId") String schoolId, @Param("studentId") String studentId);

    /**
     * 各学科,各时间段的学习时长总列表
     */
    @POST("growingThree/eachSubjectLearningTime")
    XLCall<RE_SubjectLearnTime> eachSubjectLearningTime(@Param("classId") String classId, @Param("date") String date, @Param("periodType") int periodType, @Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 各模块,各时间段的学习时长
     */
    @POST("growingThree/eachModuleLearningTime")
    XLCall<RE_EachModuleLearningTime> eachModuleLearningTime(@Param("classId") String classId, @Param("date") String date, @Param("periodType") int periodType, @Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 留字表扬
     */
    @POST("growingThree/praise")
    XLCall<RE_Result> praise(@Param("studentId") String studentId, @Param("schoolId") String schoolId, @Param("date") String time);

    /**
     * 排名历史
     */
    @POST("growingThree/classrankhistory")
    XLCall<RE_ClassRankHistory> getClassRankHistoryList(@Param("classId") String classId, @Param("date") long date, @Param("gradeId") String gradeId, @Param("page") int page, @Param("perPage") int perPage, @Param("schoolId") String schoolId, @Param("periodType") int periodType, @Param("studentId") String studentId);

    /**
     * 排名每天
     */
    @POST("growingThree/classrankday")
    XLCall<RE_ClassRankDayDTO> getClassRankDayList(@Param("classId") String classId, @Param("date") long date, @Param("gradeId") String gradeId, @Param("page") int page, @Param("perPage") int perPage, @Param("schoolId") String schoolId, @Param("studentId") String studentId);

    /**
     * 单学科知识点详情
     */
    @POST("growingThree/singleSubjectknowledgePoint")
    XLCall<RE_KnowledgeDetail> getKnowledgeDetail(@Param("isMastered") String isMastered, @Param("classId") String classId, @Param("date") String date, @Param("endDate") String endDate, @Param("page") int page, @Param("perPage") int perPage, @Param("periodType") int periodType, @Param("startDate") String startDate, @Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 知识点统计
     */
    @POST("growingThree/knowledge")
    XLCall<RE_KnowledgeStatic> getKnowledgeStatic(@Param("classId") String classId, @Param("date") String date, @Param("endDate") String endDate, @Param("startDate") String startDate, @Param("periodType") int periodType, @Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 学习时长列表
     */
    @POST("growingThree/learningTime")
    XLCall<RE_LearnTimeList> getLearnTimeList(@Param("classId") String classId, @Param("date") String date, @Param("endDate") String endDate, @Param("periodType") int periodType, @Param("startDate") String startDate, @Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 传贝活动查询我这周或者上周排名
     */
    @POST("activity/enhance/rankList")
    XLCall<RE_SmartCompetRank> smartCompetRank(@Param("isWeek") int isWeek, @Param("pageIndex") int pageindex, @Param("currentDate") String date, @Param("studentId") String dateFlag);

    /**
     * 传贝排行榜
     */
    @POST("activity/enhance/classScoreList")
    XLCall<RE_SmartCompetRank> smartCompetClassScoresList(@Param("pageIndex") int date, @Param("currentDate") String pageSize, @Param("classId") String dateFlag, @Param("grade") String rankType, @Param("subjectId") String subjectId);

    /***
     * 传贝获得get
     */
    @POST("activity/enhance/scoreDetail")
    XLCall<RE_CompetitionCreditList> scoreList(@Param("type") String type, @Param("pageIndex") int pageIndex, @Param("studentId") String studentId);

    /**
     * 传贝中心查询
     */
    @POST("activity/enhance/realtimeTransmit")
    XLCall<RE_SmartCompetReal> smartCompetReal(@Param("studentId") String studentId);

    /***
     * 是时候成为xxx
     */
    @POST("activity/enhance/rule")
    XLCall<RE_SmartCompetRule> smartCompetRule(@Param("studentId") String studentId);

    /***
     * 传贝活动 兑换
     * @param grade 班级年级
     * @param classId 班级id
     * @param subjectId 学科id
     * @param score 兑换传贝
     */
    @POST("activity/enhance/receiveScore")
    XLCall<RE_ReceiveResult> receiveScore(@Param("classId") String classId, @Param("grade") String grade, @Param("subjectId") String subjectId, @Param("score") int score);

    /**
     * 传贝获得表扬
     */
    @POST("studygroup/student/getMyPraiseList")
    XLCall<RE_MyScoreList> getMyScoreList(@Param("subjectId") String subjectId, @Param("periodType") String beginTime, @Param("page") int page, @Param("pageSize") int pageSize);

    /**
     * 传贝任务阁获取传贝方式奖励
     */
    @POST("activity/enhance/awardList")
    XLCall<RE_ReceiveReward> enhanceAward(@Param("studentId") String studentId);

    /**
     * 传贝任务阁领取任务奖励
     */
    @POST("activity/enhance/awardDraw")
    XLCall<RE_Result> receiveAward(@Param("id") String id);

    /***
     * 传贝历史纪录
     * @param classId 班级id
     * @param grade 班级年级
     * @param subjectId 学科id
     * @param pageIndex 页码
     * @param pageSize 每页大小
     */
    @POST("activity/enhance/receiveRecords")
    XLCall<RE_ReceiveRecord> receiveRecords(@Param("classId") String classId, @Param("grade") String grade, @Param("subjectId") String subjectId, @Param("pageIndex") int pageIndex, @Param("pageSize") int pageSize);

    /***
     * 获取用户签到列表
     */
    @POST("endless/getUserSignList")
    XLCall<RE_UserSignList> getUserSignList();


    /***
     * 获取图片列表
     */
    @POST("endless/getImageList")
    XLCall<RE_ImageList> getImageList();

    /***
     * 设置用户头像
     */
    @POST("endless/setUserImage")
    XLCall<RE_setUserImage> setUserImage(@Param("imageId") String imageId);


    /**
     * 获取用户头像
     */
    @POST("endless/getUserImage")
    XLCall<RE_Image> getUserImage();

    /**
     * 是否领取
     */
    @POST("endless/firstAward")
    XLCall<RE_FirstAward> getFirstAward();

    /**
     * 签到
     */
    @POST("endless/userSign")
    XLCall<RE_UserSign> userSign();

    /**
     * 我的背包
     */
    @POST("endless/bag")
    XLCall<RE_EndlessBag> endlessBag();

    /**
     * 我的无限挑战信息
     */
    @POST("coachEndless/myEndlessInfo")
    XLCall<RE_MyEndLessInfo> myEndlessInfo();

    /**
     * 获得门票信息
     */
    @POST("endless/getTicketInfo")
    XLCall<RE_TicketInfo> getTicketInfo();

    /**
     * 无限挑战奖励列表
     */
    @POST("coachEndless/gameAwardList")
    XLCall<RE_AwardList> gameAwardList();

    /**
     * 兑换道具
     */
    @POST("endless/shop")
    XLCall<RE_EndlessBag> endlessShop(@Param("subjectIds") String subjectId);

    /**
     * 购买道具
     */
    @POST("endless/buy")
    XLCall<RE_Result> endlessBuy(@Param("goodsId") String goodsId, @Param("number") int number, @Param("total") int total);

    /**
     * 获得无限挑战题目
     */
    @POST("coachEndless/challengeQue")
    XLCall<ReChallengeQue> challengeQue(@Param("exerciseId") String subjectId);

    /**
     * 更换题目
     */
    @POST("coachEndless/changeQue")
    XLCall<ReChallengeQue> changeQue(@Param("exerciseId") String exerciseId, @Param("propId") String propId, @Param("queId") String queId);

    /**
     * 无限挑战结果
     */
    @POST("coachEndless/challengeResult")
    XLCall<ReEndlessResult> challengeResult(@Param("challengeId") String challengeId);

    /**
     * 获取用户道具列表
     */
    @POST("coachEndless/getUserPropList")
    XLCall<ReGetUserPropList> getUserPropList(@Param("subjectIdList") List<String> subjectId);

    /**
     * 提交练习结果
     */
    @POST("coachEndless/submit")
    XLCall<ReEndlessSubmit> submit(@Param("ansQueJSON") List<SubmitLearnDTO> submitAnswer, @Param("exerciseId") String challengeId, @Param("propIds") List<String> propIds, @Param("subjectId") String subjectId);

    /**
     * 领无限挑战奖励
     */
    @POST("coachEndless/userBagAdd")
    XLCall<RE_Result> getEndlessReward(@Param("number") int exerciseId, @Param("subjectId") String subjectId);

    /**
     * 用无限挑战门票
     */
    @POST("coachEndless/userBagUseTicket")
    XLCall<RE_Result> userBagUseTicket();

    /**
     * 无限挑战历史
     */
    @POST("coachEndless/thisHistory")
    XLCall<Re_EndlessHistory> getEndlessQuestion(@Param("challengeId") String exerciseId);


    /**
     * 无限挑战排名
     */
    @POST("coachEndless/gameRank")
    XLCall<RE_SmartCoachRank> getGameRankList(@Param("rankType") int rankType, @Param("page") int page, @Param("pageSize") int pageSize);

    /**
     * 登入学段的学科列表
     */
    @POST("studygroup/student/getMySubject")
    XLCall<RE_ClassRoomSubjectList> getSubjectList(@Param("periodType") String periodType );

    /**
     * 智能辅导获取学科
     */
    @POST("stuCoach/subjectList")
    XLCall<ReCoachSubjectList> coachSubjectList();

    /**
     * 智能辅导获取学科v1
     */
    @POST("stuCoach/subjectListV1")
    XLCall<RE_SubjectIslandList> getSubjectIslandList();

    /**
     * 获取滑动条上的标签
     */
    @POST("stuCoach/getTagDetail")
    XLCall<TagDetail> getTagDetail(@Param("subjectId") String subjectId, @Param("tagId") String tagId, @Param("studentId") String studentId);

    /**
     * 获取挑战题目
     */
    @POST("stuCoach/challengeQues")
    XLCall<QuestionDto> getLearnQuestion(@Param("subjectId") String subjectId, @Param("tagIds") List<String> tagIds, @Param("taskId") String taskId);

    /**
     * 提交练习结果
     */
    @POST("stuCoach/submit")
    XLCall<RE_SubmitLearnQuestion> submitLearnQuestion(@Param("ansQueJSON") List<SubmitLearnDTO> submitAnswer, @Param("challengeId") String challengeId, @Param("subjectId") String subjectId, @Param("taskId") String taskId);

    /**
     * 提交练习结果 v2（轮）
     */
    @POST("stuCoach/submit")
    XLCall<RE_SubmitLearnQuestion> submitLearnQuestionV2(@Param("ansQueJSON") List<SubmitLearnDTO> submitAnswer, @Param("challengeId") String challengeId, @Param("subjectId") String subjectId, @Param("taskId") String taskId, @Param("roundId") String roundId);

    /**
     * 历史题目
     */
    @POST("stuCoach/thisHistory")
    XLCall<QuestionDto> getCurrentQuestion(@Param("challengeId") String challengeId);

    /**
     * 历史题目列表
     */
    @POST("stuCoach/history")
    XLCall<HistoryQuestionDTO> getHistoryQuestion(@Param("taskId") String taskId);

    /**
     * 任务分类
     */
    @POST("coachTask/subjectList")
    XLCall<ReSubjectList> subjectList(@Param("studentId") String subjectId);

    /**
     * 生成任务
     */
    @POST("coachTask/saveTask")
    XLCall<ReSaveTask> saveTask(@Param("questNum") int questNum, @Param("studentId") String studentId, @Param("subjectId") String classId, @Param("itgNum") int mode, @Param("strength") int subjectId);

    /**
     * 智能辅导标签分类
     */
    @POST("stuCoach/getQueTags")
    XLCall<ReQueTags> getQueTags(@Param("taskId") String taskId, @Param("subjectId") String subjectId, @Param("challengeId") String challengeId);

    /**
     * 获得学习分类下的标签列表
     */
    @POST("coachTask/tagList")
    XLCall<ReTagList> tagList(@Param("questNum") int questNum, @Param("studentId") String studentId, @Param("subjectId") String subjectId, @Param("strength") int strength);

    /**
     * 判断是否达成生成任务的条件
     */
    @POST("stuCoach/isAchieve")
    XLCall<RE_isAchieve> isAchieve(@Param("challengeId") String estNum, @Param("subjectId") String studentId, @Param("taskId") String subjectId);

    /**
     * 激励语
     */
    @POST("stuCoach/getMotto")
    XLCall<ReMotto> getMotto();

    /**
     * 退出作业
     */
    @POST("stuCoach/exitwork")
    XLCall<RE_Result> exitWork(@Param("subjectId") String subjectId, @Param("taskId") String taskId);

    /**
     * 作业统计
     */
    @POST("stuCoach/taskCount")
    XLCall<RE_CoachTaskCount> coachTaskCount(@Param("studentId") String studentId);

    /**
     * 作业流程详情
     */
    @POST("coachTask/viewResult")
    XLCall<CoachTaskResultDTO> getCoachTaskResult(@Param("taskId") String challengeId);

    /**
     * 获取挑战题目v1
     */
    @POST("stuCoach/challengeQuesV1")
    XLCall<ReChallengeQuesV1> challengeQuesV1(@Param("subjectId") String studentId, @Param("tagIds") List<String> subjectId, @Param("taskId") String taskId);

    /**
     * 获取诊断结果
     */
    @POST("stuCoach/submitTagInfo")
    XLCall<CoachDiagnoseResultDTO> getSubmitTagInfo(@Param("challengeId") String studentId, @Param("subjectId") String subjectId, @Param("taskId") String taskId);

    /**
     * 获取学习详情
     */
    @POST("stuCoach/knowledgeDetails")
    XLCall<Re_KnowledegDetail> getTermKnowledge(@Param("isMastered") String date, @Param("subjectId") String gradeId, @Param("page") int choiceTag, @Param("perPage") int page, @Param("studentId") String studentId);

    /**
     * 获取学科知识点
     */
    @POST("learnPath/knowledgeDetails")
    XLCall<RE_KnowledgeDetailDto> getKnowledge(@Param("subjectId") String subjectId, @Param("isMastered") String isMastered, @Param("page") int choiceTag, @Param("perPage") int page, @Param("studentId") String studentId, @Param("periodType") String periodType);

    /**
     * 题型信息
     */
    @POST("learnPath/questStrength")
    XLCall<QuestionStrengthDTO> getQuestionStrength(@Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 闯关流程
     */
    @POST("learnPath/subjectMasteredProcess")
    XLCall<MasterProcessRankDTO> getSubjectMasteredProcess(@Param("subjectId") String studentId, @Param("studentId") String subjectId, @Param("classId") String classId);

    /**
     * 学部学科
     */
    @POST("growingThree/getSubjectList")
    XLCall<SubjectListDTO> getSubjectList(@Param("schoolId") String studentId, @Param("grade") String subjectId);

    /**
     * This overload of the two-argument getSubjectList above posts to the same
     * growingThree/getSubjectList path but sends studentId, type and grade instead of schoolId and
     * grade. Java picks the version by argument count, so a call with three Strings reaches this
     * one. The first argument goes out as studentId here but as schoolId in the two-argument form,
     * and type is sent only here. The one-argument getSubjectList targets
     * studygroup/student/getMySubject and returns RE_ClassRoomSubjectList, so that form is a
     * separate endpoint altogether.
     */
    @POST("growingThree/getSubjectList")
    XLCall<SubjectListDTO> getSubjectList(@Param("studentId") String studentId, @Param("type") String type, @Param("grade") String grade);

    /**
     * 练习
     */
    @POST("learnPath/learning")
    XLCall<QuestionListDTO> viewPractise(@Param("studentId") String studentId);

    /**
     * 获取弹珠机
     */
    @POST("growingThree/beadStudy")
    XLCall<ReBeadStudy> beadStudy(@Param("classId") String studentId, @Param("schoolId") String subjectId, @Param("studentId") String classId, @Param("gradeId") String gradeId);

    /**
     * 获取学期的时间选择
     */
    @POST("growingThree/getTermRange")
    XLCall<ReGetTermRange> getTermRange(@Param("classId") String classId, @Param("studentId") String subjectId);

    /**
     * 学科时间段
     */
    @POST("growingThree/eachSubjectknowledgePoints")
    XLCall<RE_SubjectKnowledge> getSubjectKnowledgeDetail(@Param("classId") String classId, @Param("date") String date, @Param("startDate") String clickItemA, @Param("endDate") String clickItemB, @Param("periodType") int studentId, @Param("studentId") String subjectId);

    /**
     * 中心弹框
     */
    @POST("learnPath/state")
    XLCall<ReState> state(@Param("studentId") String studentId, @Param("schoolId") String schoolId);

    /**
     * Posts a single studentId key to member/getStudentInfo and wraps the reply as ChildInfo. It
     * is the only method in this interface whose path lies under member; the neighbouring calls
     * use the growingThree, learnPath, stuCoach, stuCort and cortTask groups. It needs nothing but
     * the student id, so it can run before any subject, class or task has been chosen.
     */
    @POST("member/getStudentInfo")
    XLCall<ChildInfo> getChildInfo(@Param("studentId") String studentId);

    /**
     * 获取巩固测试题目
     */
    @POST("stuCort/cortQuestions")
    XLCall<RE_WrongCoachQuestion> cortQuestions(@Param("coachType") int taskType, @Param("taskId") String subjectId, @Param("questNum") String tagIds, @Param("subjectId") String taskId);

    /**
     * 退出巩固测试
     */
    @POST("stuCort/exitwork")
    XLCall<RE_Result> exitWrongWork(@Param("coachType") int coachType, @Param("subjectId") String subjectId, @Param("taskId") String taskId);

    /**
     * 提交巩固测试结果
     */
    @POST("stuCort/submitCor")
    XLCall<RE_SubmitLearnQuestion> submitWrongCoach(@Param("ansQueJSON") List<SubmitLearnDTO> submitAnswer, @Param("coachType") int coachType, @Param("subjectId") String challengeId, @Param("taskId") String subjectId);

    /**
     * 智能辅导错题列表获取学科
     */
    @POST("stuCort/stuSubject")
    XLCall<RE_WrongCoachStuSubject> getWrongCoachStuSubject();

    /**
     * 获取错误的巩固测试结果
     */
    @POST("stuCort/viewResult")
    XLCall<RE_WrongCoachResult> getWrongCoachResult(@Param("taskId") String challengeId);

    /**
     * 巩固测试判断
     */
    @POST("stuCort/jurisdiction")
    XLCall<Re_Jurisdiction> cortJurisdiction(@Param("studentId") String subjectId);

    /**
     * 智能辅导判断
     */
    @POST("stuCoach/jurisdiction")
    XLCall<Re_Jurisdiction> jurisdiction(@Param("studentId") String subjectId);

    /**
     * 自主辅导获取学科
     */
    @POST("cortTask/parSubject")
    XLCall<RE_WrongTaskSubject> cortTaskParSubject(@Param("studentId") String studentId, @Param("coachType") int coachType);

    /**
     * 自主辅导生成任务
     */
    @POST("cortTask/saveTask")
    XLCall<RE_Result> cortTaskSaveTask(@Param("coachType") int coachType, @Param("questNum") int questNum, @Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 获取错的题目
     */
    @POST("cortTask/questions")
    XLCall<RE_WrongTaskQuestion> getWrongQuestionsBySubject(@Param("studentId") String studentId, @Param("subjectId") String subjectId, @Param("page") int page, @Param("perPage") int perPage);

    /**
     * 获取任务统计
     */
    @POST("cortTask/taskCount")
    XLCall<RE_CoachTaskCount> getWrongTaskCount(@Param("studentId") String studentId);

    /**
     * 获取单学科错题详情
     */
    @POST("cortTask/oneSubject")
    XLCall<RE_OneSubjectWrongWorkDetail> getOneSubjectWrongWork(@Param("studentId") String studentId, @Param("subjectId") String subjectId);

    /**
     * 获取全部学科错题详情
     */
    @POST("cortTask/allSubject")
    XLCall<RE_AllSubjectWrongWorkDetail> getAllSubjectWrongWork(@Param("studentId") String studentId);

    /**
     * Sends fileExtension and filekey to stuCoach/getFileUrl and returns RE_GetFileUrl. The second
     * key is spelled with a lower-case k and goes out exactly as written. Callers pass the
     * extension first and the file key second; both are plain Strings, so swapping them compiles
     * without complaint and puts each value under the other key.
     */
    @POST("stuCoach/getFileUrl")
    XLCall<RE_GetFileUrl> getFileUrl(@Param("fileExtension") String fileExtension, @Param("filekey") String filekey);

    /**
     * 挑战结束礼包奖励
     */
    @POST("stuCoach/challengeAwardList")
    XLCall<RE_ChallengeAwardList> getChallengeAwardList(@Param("challengeId") String challengeId, @Param("taskId") String taskId);

    /**
     * 领取挑战结束每日礼包
     */
    @POST("stuCoach/userBagAdd")
    XLCall<RE_Result> getChallengeReward(@Param("challengeId") String challengeId, @Param("taskId") String taskId);

    /**
     * 学习评价首页头部（学生头像、知识点掌握）
     */
    @POST("learnPath/hpTop")
    XLCall<ReHpTop> hpTop(@Param("studentId") String studentId, @Param("classId") String classId, @Param("date") long date);

    /**
     * 各学科知识点掌握进度
     */
    @POST("learnPath/masterProcess")
    XLCall<MasterKnowledgeDTO> masterProcess(@Param("studentId") String studentId, @Param("classId") String classId);

    /**
     * 题目预览
     */
    @POST("learnPath/questionReview")
    XLCall<PracticeDetailList> questionReview(@ParamList("queIds") List<String> queIds);

    /**
     * 作业列表
     */
    @POST("growingThree/getWorkList")
    XLCall<RE_GetWorkInfos> getWorkList(@Param("studentId") String studentId, @Param("schoolId") String schoolId, @Param("state") String state);

    /**
     * This second getWorkList posts to the same growingThree/getWorkList path and adds subjectId
     * and type to the state, studentId and schoolId that the three-argument form sends. The
     * argument order differs between the two: the three-argument form takes (studentId, schoolId,
     * state), while this one starts with state, then subjectId, studentId, schoolId and type.
     * Every argument is a String, so the compiler accepts any order. A call moved from one form to
     * the other must be reordered by hand, or each value is sent under another key.
     */
    @POST("growingThree/getWorkList")
    XLCall<RE_GetWorkInfos> getWorkList(@Param("state") String state, @Param("subjectId") String subjectId, @Param("studentId") String studentId, @Param("schoolId") String schoolId, @Param("type") String type);

    /**
     * 错题列表、错题数
     */
    @POST("growingThree/wrongAnswerList")
    XLCall<PracticeDetailList> wrongAnswerList(@Param("studentId") String studentId, @Param("subjectId") String subjectId, @Param("page") int page, @Param("perPage") int perPage, @Param("periodType") String periodType);

    /**
     * Count counterpart of wrongAnswerList. It uses the same studentId, subjectId and periodType
     * keys but no page or perPage, and the reply is a SubjectListCount rather than a
     * PracticeDetailList. Passing the same three values to both calls keeps the shown count and
     * the paged list on one filter. The first two positions match the list call, but periodType
     * moves from last there to third here.
     */
    @POST("growingThree/wrongAnswerCount")
    XLCall<SubjectListCount> wrongAnswerCount(@Param("studentId") String studentId, @Param("subjectId") String subjectId, @Param("periodType") String periodType);

    /**
     * 历史错题列表、错题数
     */
    @POST("growingThree/historyWrongAnswerList")
    XLCall<HistoryAnswerList> historyWrongAnswerList(@Param("subjectId") String subjectId, @Param("questionResult") String questionResult, @Param("studentId") String studentId, @Param("page") int page, @Param("perPage") int perPage, @Param("periodType") String periodType);

    /**
     * Count counterpart of historyWrongAnswerList, returning SubjectListCount. It takes studentId,
     * periodType and subjectId in that order, which differs from the list call's order of
     * subjectId, questionResult, studentId, page, perPage and periodType. It has no questionResult
     * argument, so any result filter applied to the list is not sent with this request. Build each
     * request from named values rather than by copying the argument order.
     */
    @POST("growingThree/historyWrongCount")
    XLCall<SubjectListCount> historyWrongCount(@Param("studentId") String studentId, @Param("periodType") String periodType, @Param("subjectId") String subjectId);

    /**
     * 练习题列表、练习题数
     */
    @POST("growingThree/practiceQuestionList")
    XLCall<PracticeDetailList> practiceQuestionList(@Param("periodType") String periodType, @Param("subjectId") String subjectId, @Param("studentId") String studentId, @Param("page") int page, @Param("perPage") int perPage);

    /**
     * Count counterpart of practiceQuestionList. It keeps the same first three arguments
     * (periodType, subjectId, studentId) in the same order and drops page and perPage. A caller
     * can build both requests from one set of filter values, take the total from SubjectListCount,
     * and load pages through the list call.
     */
    @POST("growingThree/practiceQuestionCount")
    XLCall<SubjectListCount> practiceQuestionCount(@Param("periodType") String periodType, @Param("subjectId") String subjectId, @Param("studentId") String studentId);

    /**
     * 题目的最近作答
     */
    @POST("growingThree/getNewHistory")
    XLCall<RE_QuestionDetailBean> getNewHistory(@Param("questionId") String questionId, @Param("subjectId") String subjectId, @Param("studentId") String studentId);

    /**
     * 知识点练习列表、练习数
     */
    @POST("growingThree/getPracticeList")
    XLCall<KnowledgePracticeList> getPracticeList(@Param("kpId") String kpId, @Param("page") int page, @Param("perPage") int perPage, @Param("studentId") String studentId, @Param("periodType") String periodType);

    /**
     * Count counterpart of getPracticeList for one knowledge point, selected by kpId. It sends
     * kpId, studentId and periodType without page and perPage, and it returns PracticeCountDetail
     * rather than the SubjectListCount used by the other count calls above. As in the list call,
     * kpId comes first and periodType last; only the paging pair is removed from between them.
     */
    @POST("growingThree/getPracticeCount")
    XLCall<PracticeCountDetail> getPracticeCount(@Param("kpId") String kpId, @Param("studentId") String studentId, @Param("periodType") String periodType);
}
