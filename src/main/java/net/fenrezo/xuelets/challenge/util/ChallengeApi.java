/*
 * Declares the challenge feature's server endpoints: every method maps to one POST path, its
 * arguments become request parameters named by @Param, and it returns an XLCall that callers start
 * with request and a ReqCallBack. A single shared instance, ready, is obtained from XLApiManager
 * and used by helpers such as ChallengeDetailHelper. Question fetching, answer submission, result
 * and detail lookups, ranking, award and achievement queries all go through it.
 */
package net.fenrezo.xuelets.challenge.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeStudentMonth;
import net.fenrezo.xuelets.challenge.model.re.ReCloudCount;
import net.fenrezo.xuelets.challenge.model.re.RE_ChangeChallengeStudent;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.RE_CostChallengeCount;
import net.fenrezo.xuelets.challenge.model.ReShowAchieve;
import net.fenrezo.xuelets.challenge.model.ReViewChallengeDetail;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeAndCloud;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeRecord;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeRedPoint;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeStudentQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_ReceiveAward;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;
import net.fenrezo.xuelets.challenge.model.re.RE_SubmitChallengeResult;
import net.fenrezo.xuelets.challenge.model.re.RE_UpGrade;
import net.fenrezo.xuelets.challenge.model.re.ReGetAward;
import net.fenrezo.xuelets.challenge.model.re.ReGetCurrentAchieve;
import net.fenrezo.xuelets.challenge.model.re.Re_ChallengeInformation;

public interface ChallengeApi {
    /**
     * Interface fields are implicitly static and final, so this instance is built once when
     * ChallengeApi is first initialised and every caller shares it; XLApiManager.ready() must be
     * usable by then.
     */
    ChallengeApi ready = XLApiManager.ready().getApi(ChallengeApi.class);

    /**
     * Fetches a question set for an activity challenge; randomKey and aqType are also parameters
     * of submitChallengeQuestion.
     */
    @POST("competition/activitiesChallenge")
    XLCall<RE_ChallengeQuestion> activitiesChallenge(@Param("subjectId") String subjectId,
                                                     @Param("randomKey") String randomKey,
                                                     @Param("aqType") String aqType);

    /**
     * Fetches a subject challenge's questions into the same RE_ChallengeQuestion shape as
     * activitiesChallenge; correctNumber is sent as an int, the other keys as strings.
     */
    @POST("competition/challengeSubject")
    XLCall<RE_ChallengeQuestion> getChallengeQuestion(@Param("subject") String subject,
                                                      @Param("grade") String grade,
                                                      @Param("correctNumber") int correctNumber,
                                                      @Param("randomKey") String randomKey);

    /**
     * Takes only a subject id and returns challenge and cloud data together in one
     * RE_ChallengeAndCloud.
     */
    @POST("competition/getChallengeAndClouds")
    XLCall<RE_ChallengeAndCloud> getChallengeAndClouds(@Param("subjectId") String subjectId);

    /**
     * Queries challenge information for one student, grade and subject in a given year and month;
     * all five values are passed as strings, so callers format numbers themselves.
     */
    @POST("competition/getChallengeInformation")
    XLCall<Re_ChallengeInformation> getChallengeInformation(@Param("gradeNum") String gradeNum,
                                                            @Param("studentId") String studentId,
                                                            @Param("subjectId") String subjectId,
                                                            @Param("year") String year,
                                                            @Param("month") String month);

    @POST("competition/challengeClassmate")
    XLCall<RE_ChallengeStudentQuestion> getChallengeStudentQuestion(@Param("subjectId") String subjectId,
                                                                    @Param("chanllengedStudentId") String chanllengedStudentId,
                                                                    @Param("grade") String grade,
                                                                    @Param("logId") String logId);

    /**
     * Sends no parameters at all, only the POST to its path.
     */
    @POST("competition/upgrade")
    XLCall<RE_UpGrade> upGrade();

    /**
     * Deducts challenge times for a subject; challengeType goes out as an int, unlike the string
     * type on challengeAttackAndDefenseRecord.
     */
    @POST("competition/deductionChallengeTimes")
    XLCall<RE_CostChallengeCount> costChallengeCount(@Param("subject") String subject,
                                                     @Param("challengeType") int challengeType);

    /**
     * Claims a cloud award identified by awardId within one challenge and month-subject.
     */
    @POST("competition/getCloudAward")
    XLCall<RE_ReceiveAward> getCloudAward(@Param("awardId") String awardId,
                                         @Param("challengeId") String challengeId,
                                         @Param("monthsubject") String monthsubject);

    /**
     * Looks up the current achievement for a month-subject key.
     */
    @POST("achievement/getCurrentAchieve")
    XLCall<ReGetCurrentAchieve> getCurrentAchieve(@Param("monthsubject") String monthsubject);

    /**
     * Returns the ReShowAchieve response with rank, achievement and achieved count for the given
     * id and month-subject.
     */
    @POST("achievement/getShowAchieve")
    XLCall<ReShowAchieve> getShowAchieve(@Param("id") String id,
                                         @Param("monthsubject") String monthsubject);

    /**
     * Returns ReGetAward, an award message plus a ChallengeAward list, for one month and
     * month-subject.
     */
    @POST("competition/getRankAward")
    XLCall<ReGetAward> getRankAward(@Param("month") String month,
                                         @Param("monthsubject") String monthsubject);

    /**
     * Pages through class rankings; pageIndex and pageSize are ints while range, year, month and
     * gradeNum travel as strings. Its parameter list is identical to getChallengeStudentRank, so
     * both can be driven by the same filter values.
     */
    @POST("competition/getClassStatistics")
    XLCall<RE_ClassRank> getChallengeClassRank(@Param("subjectId") String subjectId,
                                               @Param("range") String range,
                                               @Param("year") String year,
                                               @Param("month") String month,
                                               @Param("pageIndex") int pageIndex,
                                               @Param("pageSize") int pageSize,
                                               @Param("gradeNum") String gradeNum);

    /**
     * Student-level counterpart of getChallengeClassRank with the same parameters, answered as
     * RE_StudentRank instead of RE_ClassRank.
     */
    @POST("competition/getStudentStatistics")
    XLCall<RE_StudentRank> getChallengeStudentRank(@Param("subjectId") String subjectId,
                                                   @Param("range") String range,
                                                   @Param("year") String year,
                                                   @Param("month") String month,
                                                   @Param("pageIndex") int pageIndex,
                                                   @Param("pageSize") int pageSize,
                                                   @Param("gradeNum") String gradeNum);

    /**
     * Lists attack and defence records; challengeTime and type are both strings here, so any time
     * or type filter must be formatted by the caller.
     */
    @POST("competition/queryAttackAndDefend")
    XLCall<RE_ChallengeRecord> challengeAttackAndDefenseRecord(@Param("monthsubject") String monthsubject,
                                                               @Param("challengeTime") String challengeTime,
                                                               @Param("type") String type);

    /**
     * 挑战提交
     */
    @POST("competition/submitChallenge")
    XLCall<RE_SubmitChallengeResult> submitChallengeQuestion(@Param("beginTime") String beginTime,
                                                  @Param("endTime") String endTime,
                                                  @Param("qTotal") String qTotal,
                                                  @Param("qCorrect") String qCorrect,
                                                  @Param("qStatus") String qStatus,
                                                  @Param("score") String score,
                                                  @Param("monthsubject") String monthsubject,
                                                  @Param("questionList") List<ChallengeUserAnswer> questionList,
                                                  @Param("acccsId") String acccsId,
                                                  @Param("aclId") String aclId,
                                                  @Param("bookId") String bookId,
                                                  @Param("randomKey") String randomKey,
                                                  @Param("logId") String logId,
                                                  @Param("aqType") String aqType);

    /**
     * 领取排名奖励
     */
    @POST("competition/receiveRankAward")
    XLCall<RE_Result> receiveRankAward(@Param("awardIds") String awardIds);

    /**
     * 查询挑战结果
     */
    @POST("competition/queryChallengeResult")
    XLCall<RE_ChallengeResult> queryChallengeResult(@Param("id")String userId,
                                                    @Param("monthsubject")String monthsubject,
                                                    @Param("type")int type,
                                                    @Param("logId")String logId,
                                                    @Param("studentId")String studentId);

    /**
     * Asks, per subject, for the red-point state of defences, returned as RE_ChallengeRedPoint.
     */
    @POST("competition/redPointOfDefend")
    XLCall<RE_ChallengeRedPoint> redPointOfDefend(@Param("subjectId") String subjectId);

    /**
     * 查看挑战详情
     */
    @POST("competition/queryCompetitionDetail")
    XLCall<ReViewChallengeDetail> queryCompetitionDetail( @Param("challengeId") String challengeId);

    /**
     * Fetches a student's monthly challenge data keyed only by the month-subject string.
     */
    @POST("competition/challengeStudentMonthData")
    XLCall<RE_ChallengeStudentMonth> challengeStudentMonthData(@Param("monthsubject") String monthsubject);

    /**
     * Parameterless query for a cloud count, answered as ReCloudCount.
     */
    @POST("competition/queryCloudCount")
    XLCall<ReCloudCount> queryCloudCount();

    /**
     * Sends feedback on one question; all six values are strings, including the question type and
     * the reported item.
     */
    @POST("competition/challengeFeedback")
    XLCall<RE_Result> challengeFeedback(@Param("bookId") String bookId,
                                        @Param("questionId") String questionId,
                                        @Param("questionType") String questionType,
                                        @Param("reportItem") String reportItem,
                                        @Param("itemContent") String itemContent,
                                        @Param("answerContent") String answerContent);

    /**
     * Requests a different challenge opponent for a subject, answered as
     * RE_ChangeChallengeStudent.
     */
    @POST("competition/changeChallengeStudent")
    XLCall<RE_ChangeChallengeStudent> changeChallengeStudent(@Param("subjectId") String subjectId);
}
