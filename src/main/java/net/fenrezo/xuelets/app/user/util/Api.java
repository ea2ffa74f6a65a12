/*
 * Declares the user module's server endpoints as annotated interface methods. Each @POST gives the
 * path, each @Param names a form field, and the type argument of XLCall names the response model
 * for that call. Nothing is sent until a caller runs request with a ReqCallBack on the returned
 * call, as VerifyPhoneNoActivity does with getBindMobileCode. The methods are grouped under
 * section comments: home, feature landing page, profile, family, cloud points, school
 * authorization, wallet, achievements and feedback, teacher setup, and admin passwords.
 */
package net.fenrezo.xuelets.app.user.util;

import java.util.List;

import net.fenrezo.android.common.endless.RE_SubjectIslandList;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_GetEducationInitPwdList;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_GetSchoolInitPwdList;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_UpdateEducationInitPwd;
import net.fenrezo.xuelets.app.user.accountsecurity.model.RE_UpdateSchoolInitPwd;
import net.fenrezo.xuelets.app.user.achieve.model.ReGetAllAchieve;
import net.fenrezo.xuelets.app.user.apply.model.RE_GetJoinClassRecord;
import net.fenrezo.xuelets.app.user.cloudflower.RE_GetUserIntegral;
import net.fenrezo.xuelets.app.user.cloudflower.RE_HasIntegralReceive;
import net.fenrezo.xuelets.app.user.course.model.RE_GetClassList;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseResult;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseSchedule;
import net.fenrezo.xuelets.app.user.course.model.RE_GetWeekList;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.homepage.model.RE_BirthdayRewardInfo;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeDetail;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeList;
import net.fenrezo.xuelets.app.user.homepage.model.RE_SignInDetail;
import net.fenrezo.xuelets.app.user.homepage.model.RE_Trace;
import net.fenrezo.xuelets.app.user.homepage.model.RE_TraceSet;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_CloudDetailList;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_FilterMonthList;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetFamilyTies;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetStudentInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_GetTeacherInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_ReceiveIntegral;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_hasCloudRecord;
import net.fenrezo.xuelets.app.user.transfer.model.RE_GetCheckOnType;
import net.fenrezo.xuelets.app.user.transfer.model.RE_Image;
import net.fenrezo.xuelets.app.user.transfer.model.RE_LastHealth;
import net.fenrezo.xuelets.app.user.transfer.model.RE_TransferPageOrderCount;
import net.fenrezo.xuelets.app.user.transfer.model.RE_TransferPageOrderSubmit;
import net.fenrezo.xuelets.app.user.transfer.model.Re_Space;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Class;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetClasses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetCourses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.ReEdition;
import net.fenrezo.xuelets.app.user.userinit.model.ReGetMaterials;
import net.fenrezo.xuelets.app.user.vip.model.RE_IsVip;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ApplyDrawMoney;
import net.fenrezo.xuelets.app.user.wallet.model.RE_BriberySchoolSituation;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChangePayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_ChargePhone;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_GetDrawHistoryAccount;
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;
import net.fenrezo.xuelets.app.user.wallet.model.RE_NoOpenRedList;
import net.fenrezo.xuelets.app.user.wallet.model.RE_UserHasPhoneAndPayPassword;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletDetail;
import net.fenrezo.xuelets.app.user.wallet.model.RE_WalletIsShowIcon;

/**
 * The user module's server calls. The login token and the common fields are added by
 * XLApiManager; a null parameter is left out of the form.
 */
public interface Api {
    /**
     * Interface fields are implicitly public static final. This proxy is therefore made once, when
     * Api is first initialised, and every caller shares it through Api.ready.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    // ---- home: to-do and trace list, sign-in, birthday, notices, courses
    @POST("trace/queryTodo")
    XLCall<RE_Trace> queryTodo(@Param("actionTime") Long actionTime);

    /**
     * actionTime is a boxed Long, as in queryTodo, so it may be null. The other two parameters are
     * Strings, so all three can be left out of the form.
     */
    @POST("trace/queryTrace")
    XLCall<RE_Trace> queryTrace(@Param("actionTime") Long actionTime, @Param("typeCode") String typeCode, @Param("visitUserId") String visitUserId);

    @POST("trace/getUserTraceSet")
    XLCall<RE_TraceSet> getUserTraceSet(@Param("visitUserId") String visitUserId);

    /**
     * Three String keys in a fixed order. The compiler cannot catch bId, kidUserId and type being
     * swapped.
     */
    @POST("trace/removeTraceTodo")
    XLCall<RE_Result> removeTraceTodo(@Param("bId") String bId, @Param("kidUserId") String kidUserId, @Param("type") String type);

    @POST("signIn/querySignInDetail")
    XLCall<RE_SignInDetail> querySignInDetail();

    /**
     * The reply uses the same model as querySignInDetail, so the result of signing in can be shown
     * without a second query.
     */
    @POST("signIn/doTodaySignIn")
    XLCall<RE_SignInDetail> doTodaySignIn();

    @POST("integration/getBirthdayRewardInfo")
    XLCall<RE_BirthdayRewardInfo> getBirthdayRewardInfo();

    /**
     * The reply is a plain RE_Result with no reward-specific model; the reward details come from
     * getBirthdayRewardInfo.
     */
    @POST("integration/getBirthdayReward")
    XLCall<RE_Result> getBirthdayReward();

    /**
     * pageIndex and pageSize are int, so both are always in the form. Whether pages count from 0
     * or from 1 is not fixed here.
     */
    @POST("notice/indexNoticeList")
    XLCall<RE_IndexNoticeList> indexNoticeList(@Param("pageIndex") int pageIndex, @Param("pageSize") int pageSize);

    @POST("notice/getIndexNoticeDetail")
    XLCall<RE_IndexNoticeDetail> getIndexNoticeDetail(@Param("noticeId") String noticeId);

    @POST("course/getCourseSchedule")
    XLCall<RE_GetCourseSchedule> getCourseSchedule();

    @POST("course/getClassList")
    XLCall<RE_GetClassList> getClassList();

    @POST("course/getWeekList")
    XLCall<RE_GetWeekList> getWeekList(@Param("classId") String classId);

    /**
     * Shares its reply model with getResultByTeacher, which takes no classId. weekday is an int
     * and is always sent.
     */
    @POST("course/getResultByClass")
    XLCall<RE_GetCourseResult> getResultByClass(@Param("classId") String classId, @Param("weekday") int weekday);

    @POST("course/getResultByTeacher")
    XLCall<RE_GetCourseResult> getResultByTeacher(@Param("weekday") int weekday);

    // ---- feature landing page
    @POST("transferPage/getOrderCount")
    XLCall<RE_TransferPageOrderCount> getTransferPageOrderCount(@Param("type") int type);

    /**
     * type is the same int that getTransferPageOrderCount takes, so the count and the order name
     * one feature by one number.
     */
    @POST("transferPage/submitOrder")
    XLCall<RE_TransferPageOrderSubmit> submitTransferPageOrder(@Param("type") int type);

    @POST("endless/getUserImage")
    XLCall<RE_Image> getUserImage();

    @POST("stuCoach/subjectListV1")
    XLCall<RE_SubjectIslandList> getSubjectIslandList();

    @POST("health/getLastHealth")
    XLCall<RE_LastHealth> getLastHealth(@Param("studentId") String studentId);

    /**
     * Four String ids in a fixed order. Any of them left null is not sent.
     */
    @POST("circle/space/getSpace")
    XLCall<Re_Space> getSpace(@Param("spaceUserId") String spaceUserId, @Param("spaceId") String spaceId, @Param("studentId") String studentId, @Param("classId") String classId);

    @POST("attendance/schoolCurrentAttendance")
    XLCall<RE_GetCheckOnType> getCheckOnType();

    // ---- profile, password, mobile, e-mail
    @POST("member/getUserContactInfo")
    XLCall<RE_UserContactInfo> getUserContactInfo();

    /**
     * Seven String parameters in this exact order. Swapping two still compiles and sends each
     * value under the other field's name.
     */
    @POST("member/updateUserContactInfo")
    XLCall<RE_UpdateUserContactInfo> updateUserContactInfo(@Param("userAddress") String userAddress, @Param("userBirth") String userBirth,
                                                           @Param("userHead") String userHead, @Param("userIm") String userIm,
                                                           @Param("userName") String userName, @Param("userSex") String userSex,
                                                           @Param("userSign") String userSign);

    /**
     * A separate endpoint with its own field names (nickname, gender, lower-case userhead) and its
     * own reply model. Its fields do not map one-to-one onto updateUserContactInfo's.
     */
    @POST("member/updateUserInfo")
    XLCall<RE_UpdateUserInfo> updateUserInfo(@Param("nickname") String nickname, @Param("gender") String gender, @Param("userhead") String userHead,
                                             @Param("address") String address, @Param("signature") String signature);

    @POST("system/changePassword")
    XLCall<RE_Result> changePassword(@Param("oldPassword") String oldPassword, @Param("newPassword") String newPassword);

    /**
     * Takes the same two fields as changePassword but posts to another path, so the caller chooses
     * the endpoint.
     */
    @POST("system/initPassword")
    XLCall<RE_Result> initPassword(@Param("oldPassword") String oldPassword, @Param("newPassword") String newPassword);

    /**
     * Also called by the forgotten pay-password screen to send its code. A change to this call
     * affects both phone binding and that wallet flow.
     */
    @POST("system/sendBindMobileCode")
    XLCall<RE_Result> getBindMobileCode(@Param("mobile") String mobile);

    @POST("system/bindMobile")
    XLCall<RE_Result> bindMobileSuccessByVerification(@Param("mobile") String mobile, @Param("mobileCode") String mobileCode);

    /**
     * Has both a mobile and an email field. A null one is left out, so a caller can send only the
     * one it means.
     */
    @POST("system/unBindEmailOrMobile")
    XLCall<RE_Result> userUnBindEmailOrMobile(@Param("mobile") String mobile, @Param("email") String email);

    @POST("system/bindEmail")
    XLCall<RE_Result> bindEmail(@Param("email") String email);

    @POST("member/getStudentInfo")
    XLCall<RE_GetStudentInfo> getStudentInfo(@Param("userId") String userId);

    @POST("member/getTeacherInfo")
    XLCall<RE_GetTeacherInfo> getTeacherInfo(@Param("userId") String userId);

    @POST("member/queryUserDetails")
    XLCall<RE_QueryUserDetails> queryUserDetails(@Param("addTime") String addTime, @Param("searchText") String searchText);

    @POST("member/isVip")
    XLCall<RE_IsVip> isVip(@Param("userId") String userId);

    // ---- family
    @POST("family/getFamilyTies")
    XLCall<RE_GetFamilyTies> getFamilyTies(@Param("studentId") String studentId);

    /**
     * The three family edits take only an eventId. The student id appears only in getFamilyTies.
     */
    @POST("family/updateMemberName")
    XLCall<RE_Result> updateMemberName(@Param("eventId") String eventId, @Param("relativeName") String relativeName);

    @POST("family/reInviteParent")
    XLCall<RE_Result> reInviteParent(@Param("eventId") String eventId);

    @POST("family/relieveRelation")
    XLCall<RE_Result> relieveRelation(@Param("eventId") String eventId);

    // ---- cloud points
    @POST("integration/getHasIntegralReceive")
    XLCall<RE_HasIntegralReceive> getHasIntegralReceive();

    @POST("integration/getUserTaskPoint")
    XLCall<RE_GetUserIntegral> getUserTaskPoint();

    @POST("integration/receiveIntegral")
    XLCall<RE_ReceiveIntegral> receiveIntegral(@Param("userTaskId") String userTaskId);

    @POST("integration/getMonths")
    XLCall<RE_FilterMonthList> getMonths();

    /**
     * Months travel as Strings and no date formatting happens on this side, so the caller must
     * already hold the form the server expects.
     */
    @POST("integration/hasRecord")
    XLCall<RE_hasCloudRecord> hasRecord(@Param("startMonth") String startMonth, @Param("endMonth") String endMonth);

    @POST("integration/getCloudDetail")
    XLCall<RE_CloudDetailList> getCloudDetail(@Param("month") String month, @Param("type") String type);

    // ---- school authorization
    @POST("educationVip/isEiVIP")
    XLCall<ReIsEiVIP> isEiVIP(@Param("schoolId") String schoolId, @Param("studentId") String studentId);

    @POST("educationVip/startTrial")
    XLCall<RE_Result> startTrial();

    // ---- wallet and red envelopes
    @POST("wallet/walletDetails")
    XLCall<RE_WalletDetail> walletDetails(@Param("lastCreateTime") String lastCreateTime);

    @POST("wallet/isShowIcon")
    XLCall<RE_WalletIsShowIcon> isShowIcon();

    @POST("wallet/userHasPhoneAndPayPassword")
    XLCall<RE_UserHasPhoneAndPayPassword> userHasPhoneAndPayPassword();

    @POST("wallet/changePayPassword")
    XLCall<RE_ChangePayPassword> changePayPassword(@Param("oldPassword") String oldPassword, @Param("newPassword") String newPassword, @Param("mobileCode") String mobileCode);

    @POST("wallet/getDrawHistoryAccount")
    XLCall<RE_GetDrawHistoryAccount> getDrawHistoryAccount(@Param("accountType") String accountType);

    /**
     * The fee rate is asked per accountType, the same String that getDrawHistoryAccount and
     * applyDrawMoney take.
     */
    @POST("wallet/getDrawFeeRate")
    XLCall<RE_DrawFeeRate> getDrawFeeRate(@Param("accountType") String accountType);

    /**
     * amount, fee and realAmount are floats, each sent as given; none is derived here. A float
     * holds no exact cents: 0.1f is about 0.100000001.
     */
    @POST("wallet/applyDrawMoney")
    XLCall<RE_ApplyDrawMoney> applyDrawMoney(@Param("accountType") String accountType, @Param("account") String account, @Param("accountName") String accountName,
                                             @Param("amount") float amount, @Param("fee") float fee, @Param("realAmount") float realAmount,
                                             @Param("payPassword") String payPassword);

    @POST("wallet/drawMoneyDetail")
    XLCall<RE_DrawMoneyDetail> drawMoneyDetail(@Param("id") String id);

    /**
     * Here amount is a String, whereas applyDrawMoney takes floats. Keep each type as declared.
     */
    @POST("wallet/chargePhone")
    XLCall<RE_ChargePhone> chargePhone(@Param("mobile") String mobile, @Param("amount") String amount, @Param("payPassword") String payPassword);

    @POST("wallet/mobileChargeDetail")
    XLCall<RE_MobileCharge> mobileChargeDetail(@Param("orderNo") String orderNo);

    @POST("redEnvelope/openRedEnvelope")
    XLCall<RE_OpenRedEnvelope> openRedEnvelope(@Param("redEnvelopeId") String redEnvelopeId);

    /**
     * Shares RE_OpenRedEnvelope with openRedEnvelope, so one model reads both replies.
     */
    @POST("redEnvelope/getRedEnvelopeRemainTime")
    XLCall<RE_OpenRedEnvelope> getRedEnvelopeRemainTime(@Param("redEnvelopeId") String redEnvelopeId);

    @POST("redEnvelope/getNotOpenList")
    XLCall<RE_NoOpenRedList> getNotOpenList();

    @POST("redEnvelope/getSchoolSituation")
    XLCall<RE_BriberySchoolSituation> getSchoolSituation();

    // ---- achievements, feedback
    @POST("achieve/getAllAchievement")
    XLCall<ReGetAllAchieve> getAllAchievement(@Param("userId") String userId);

    /**
     * Same reply model and userId as getAllAchievement, posted to another path.
     */
    @POST("achieve/getAchieved")
    XLCall<ReGetAllAchieve> getAchieved(@Param("userId") String userId);

    @POST("achieve/showAchieve")
    XLCall<RE_Result> showAchieve(@Param("achieveId") String achieveId);

    /**
     * The uploaded images go as one JSON field.
     */
    @POST("feedback/addFeedback")
    XLCall<RE_Result> addFeedback(@Param("content") String content, @Param("resources") List<M_Resource> resources, @Param("mobile") String mobile);

    // ---- (T) class-join requests, first-use setup, classes and textbooks
    @POST("studentManagement/getJoinClassRecord")
    XLCall<RE_GetJoinClassRecord> getJoinClassRecord();

    /**
     * applyIds is a single String, so the caller must join several request ids into it. Neither
     * the separator nor the operateType values are set in this interface.
     */
    @POST("studentManagement/checkJoinClass")
    XLCall<RE_Result> checkJoinClass(@Param("applyIds") String applyIds, @Param("operateType") String operateType);

    /**
     * The all-items flag is named isGetAll here but getAll in getCoursesSync. Keep each name as it
     * is, because it is the form field sent.
     */
    @POST("member/getClasses")
    XLCall<RE_GetClasses> getClassesSync(@Param("isGetAll") String isGetAll);

    @POST("member/getCourses")
    XLCall<RE_GetCourses> getCoursesSync(@Param("getAll") String getAll);

    /**
     * The grades come back in RE_Grade's wrapper list.
     */
    @POST("studentManagement/getGrade")
    XLCall<RE_Grade> getGrade(@Param("schoolId") String schoolId);

    /**
     * Without a school id ("0" or "1", as the setup sends its all-classes flag) the user's own
     * school is meant.
     */
    @POST("studentManagement/getClass")
    XLCall<RE_Class> getSchoolClass(@Param("schoolId") String schoolId, @Param("gradeId") int gradeId);

    /**
     * subjects carries several subject ids as one String that the caller joins. This interface
     * fixes no separator.
     */
    @POST("member/teacherAddClass")
    XLCall<RE_Result> teacherAddClassSync(@Param("classId") String classId, @Param("subjects") String subjectIds);

    /**
     * gradeId is a String here, while getSchoolClass takes an int gradeId. subjects has the same
     * joined form as in teacherAddClassSync.
     */
    @POST("member/walkingclass/create")
    XLCall<RE_Result> createVirtualCalss(@Param("gradeId") String gradeId, @Param("subjects") String subjectIds, @Param("walkingClassName") String walkingClassName);

    /**
     * The same fields as createVirtualCalss, plus the classId of the class being edited.
     */
    @POST("member/walkingclass/edit")
    XLCall<RE_Result> modifyVirtualClass(@Param("classId") String classId, @Param("gradeId") String gradeId, @Param("subjects") String subjectIds, @Param("walkingClassName") String walkingClassName);

    /**
     * classType is sent alongside classId; its values are not defined in this interface.
     */
    @POST("member/deleteTeacherClass")
    XLCall<RE_Result> deleteTeacherClass(@Param("classId") String classId, @Param("classType") String classType);

    @POST("book/getMaterialsByUserid")
    XLCall<RE_GetMaterialsByUserid> getMaterialsByUseridSync();

    /**
     * gradeNum is an int and is always sent. getBooksBySubjectGradeEdition takes the same
     * subjectId and gradeNum plus an editionId, so books are fetched one edition at a time.
     */
    @POST("book/getEditionBySubjectGrade")
    XLCall<ReEdition> getEditionBySubjectGrade(@Param("subjectId") String subjectId, @Param("gradeNum") int gradeNum);

    @POST("book/getBooksBySubjectGradeEdition")
    XLCall<ReGetMaterials> getBooksBySubjectGradeEdition(@Param("subjectId") String subjectId, @Param("gradeNum") int gradeNum, @Param("editionId") String editionId);

    /**
     * isMain is a String flag sent as given. deleteMaterial takes the same pair of fields.
     */
    @POST("book/modifyMaterial")
    XLCall<RE_Result> modifyMainMaterial(@Param("bookId") String bookId, @Param("isMain") String isMain);

    @POST("book/deleteMaterial")
    XLCall<RE_Result> deleteMaterial(@Param("bookId") String bookId, @Param("isMain") String isMain);

    // ---- (admin) initial passwords
    @POST("schoolManage/getRoleInitPwdList")
    XLCall<RE_GetSchoolInitPwdList> getSchoolRoleInitPwdList();

    /**
     * The school and education-office calls mirror each other: a list call, and an update by
     * identityId. Each has its own path and its own model.
     */
    @POST("schoolManage/updateRoleInitPwd")
    XLCall<RE_UpdateSchoolInitPwd> updateSchoolRoleInitPwd(@Param("identityId") String identityId);

    @POST("educationManage/getRoleInitPwdList")
    XLCall<RE_GetEducationInitPwdList> getEducationRoleInitPwdList();

    @POST("educationManage/updateRoleInitPwd")
    XLCall<RE_UpdateEducationInitPwd> updateEducationRoleInitPwd(@Param("identityId") String identityId);
}
