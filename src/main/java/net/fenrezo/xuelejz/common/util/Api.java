/*
 * Declares the server endpoints the parent app calls, as one interface. Each @POST value is the
 * request path, and each @Param string is the field name sent to the server, whatever the Java
 * parameter is called. Methods return an XLCall typed with the response model, and the caller runs
 * it, the way BusinessHelper runs ExtensionApi calls through requestV2 with a ReqCallBackV2. All
 * callers go through the single shared ready instance.
 */
package net.fenrezo.xuelejz.common.util;

import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.xuelejz.common.model.RoleList;
import net.fenrezo.xuelejz.common.model.re.RE_CheckMobileVerificationCode;
import net.fenrezo.xuelejz.common.model.re.RE_CoachTaskStatus;
import net.fenrezo.xuelejz.common.model.re.RE_GetRelationAndMobile;
import net.fenrezo.xuelejz.common.model.re.RE_GetRoles;
import net.fenrezo.xuelejz.common.model.re.RE_GetUserInfo;
import net.fenrezo.xuelejz.common.model.re.RE_ParentInit;
import net.fenrezo.xuelejz.info.model.RE_Area;
import net.fenrezo.xuelejz.info.model.RE_FindTeacherClassAndSubject;
import net.fenrezo.xuelejz.info.model.RE_GetTargetUserInfo;
import net.fenrezo.xuelejz.info.model.RE_JoinByCode;
import net.fenrezo.xuelejz.info.model.RE_JoinClassByData;
import net.fenrezo.xuelejz.info.model.RE_School;
import net.fenrezo.xuelets.challenge.model.ReViewChallengeDetail;

public interface Api {

    /**
     * Interface fields are implicitly static and final, so this proxy is created once, when Api is
     * first initialised, and is reused by every call site.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    //校验手机验证码
    @POST("system/checkMobileCode")
    XLCall<RE_CheckMobileVerificationCode> checkMobileVerificationCode(@Param("mobile") String mobile
            , @Param("mobileCode") String code);

    //家长登录时，如果存在多个绑定信息，需要将绑定的信息展示在UI上，让用户选择。
    @POST("registerInitialize/roleList")
    XLCall<RoleList> getRoleList();

    //家长选择绑定的信息。
    @POST("system/changeRole")
    XLCall<RE_Login> changeRole(@Param("changeUserId") String changeUserId);

    /**
     * getArea and getSchool both take an areaId; only the path decides whether areas or schools
     * come back.
     */
    @POST("studentManagement/getArea")
    XLCall<RE_Area> getArea(@Param("areaId") String areaId);

    @POST("studentManagement/getSchool")
    XLCall<RE_School> getSchool(@Param("areaId") String areaId);

    /**
     * The Java parameter birthDate is sent as "birthday"; the other parameters keep their own
     * names as field names.
     */
    @POST("studentManagement/joinByData")
    XLCall<RE_JoinClassByData> joinClassByData(@Param("realName") String realName, @Param("sex") String sex, @Param("birthday") String birthDate
            , @Param("mobile") String mobile, @Param("applyReason") String applyReason, @Param("classCode") String classCode, @Param("schoolId") String schoolId
            , @Param("classId") String classId);

    /**
     * validateClass sends the same classCode, classId and schoolId that joinClassByData sends, and
     * returns only the base RE_Result.
     */
    @POST("studentManagement/validateClass")
    XLCall<RE_Result> validateClass(@Param("classCode") String classCode, @Param("classId") String classId, @Param("schoolId") String schoolId);

    /**
     * joinByCode sends the userId and password together with the class code and reason.
     */
    @POST("studentManagement/joinByCode")
    XLCall<RE_JoinByCode> joinByCode(@Param("classCode") String classCode, @Param("applyReason") String applyReason, @Param("userId") String userId, @Param("password") String password);

    @POST("studentManagement/validateCode")
    XLCall<RE_Result> verifyClassCode(@Param("classCode") String classCode);

    //忘记密码，找回密码，通过邮箱
    @POST("system/sendResetPasswordEmail")
    XLCall<RE_Result> resetPasswordByEmail(@Param("email") String email);

    /**
     * Requests a code for password recovery; binding a phone uses the separate sendBindMobileCode
     * path in getBindMobileCode.
     */
    @POST("system/sendFindPasswordMobileCode")
    XLCall<RE_Result> getMobileVerificationCode(@Param("mobile") String mobile);

    /**
     * The Java parameter code goes out as mobileCode, and password as newPassword.
     */
    @POST("system/resetPasswordByMobile")//忘记密码，找回密码，通过手机
    XLCall<RE_Result> resetPasswordByMobile(@Param("mobile") String mobile, @Param("mobileCode") String code, @Param("newPassword") String password);

    /*修改密码*/
    @POST("system/initPassword")
    XLCall<RE_Result>initPassword(@Param("oldPassword")String oldPassword,@Param("newPassword")String newPassword);

    /**
     * getTargetUserInfo and inviteParent send the same three fields to different family paths.
     */
    @POST("family/getTargetUserInfo")
    XLCall<RE_GetTargetUserInfo> getTargetUserInfo(@Param("studentId") String studentId, @Param("targetUserId") String targetUserId, @Param("relativeName") String relativeName);

    @POST("family/inviteParent")
    XLCall<RE_Result> inviteParent(@Param("studentId") String studentId, @Param("targetUserId") String targetUserId, @Param("relativeName") String relativeName);

    /**
     * The Java parameter relative is sent under the field name relativeName.
     */
    @POST("family/sendInviteMessage")
    XLCall<RE_Result> sendInviteMessage(@Param("studentId") String studentId, @Param("mobile") String mobile, @Param("relativeName") String relative);

    @POST("family/relieveRelation")
    XLCall<RE_Result> relieveRelation(@Param("eventId") String eventId);

    /**
     * addChild sends the child's account id, password and memberName.
     */
    @POST("registerInitialize/addChild")
    XLCall<RE_Result> addChild(@Param("targetUserId") String targetUserId, @Param("password") String password, @Param("memberName") String memberName);

    /**
     * doFamilyInvite and relieveRelation both identify the invitation by eventId; doFamilyInvite
     * also sends a type string.
     */
    @POST("notify/doFamilyInvite")
    XLCall<RE_Result> doFamilyInvite(@Param("eventId") String eventId, @Param("type") String type);

    /**
     * Reads from the message2/getFamilyInvite path and parses the reply as a GetMessageList.
     */
    @POST("message2/getFamilyInvite")
    XLCall<GetMessageList> inviteDetail(@Param("type") String type, @Param("inboxId") String inboxId);

    @POST("member/getUserInfo")
    XLCall<RE_GetUserInfo> getUserInfo();

    /**
     * The path is written with a capital G, exactly as the server receives it.
     */
    @POST("member/GetRoles")
    XLCall<RE_GetRoles> getRoles();

    /**
     * appleType is the field name as written and must match the server's spelling.
     */
    @POST("space/addChief")
    XLCall<RE_Result> addChief(@Param("spaceId") String spaceId, @Param("appleType") String appleType, @Param("eventId") String eventId);

    @POST("integration/allocateIntegralTask")
    XLCall<RE_Result> allocateIntegralTask(@Param("type") String type);

    /**
     * type is the only int parameter in the interface; every other field is passed as a String.
     */
    @POST("grow/viewDetail")
    XLCall<ReViewChallengeDetail> viewDetail(@Param("studentId") String studentId, @Param("type") int type, @Param("jumpId") String jumpId);

    /**
     * The reply's wrapper list carries per-task status, accuracy and knowledge points for the
     * given student.
     */
    @POST("coachTask/cumulativeResult")
    XLCall<RE_CoachTaskStatus> coachCumulativeResult(@Param("studentId") String studentId);

    @POST("system/bindEmail")
    XLCall<RE_Result> bindEmail(@Param("email") String email);

    @POST("system/sendBindMobileCode")
    XLCall<RE_Result> getBindMobileCode(@Param("mobile") String mobile);

    /**
     * Sends the phone number with the received code as mobileCode to complete phone binding.
     */
    @POST("system/bindMobile")
    XLCall<RE_Result> bindMobileSuccessByVerification(@Param("mobile") String mobile, @Param("mobileCode") String code);

    /**
     * changePassword sends the same two fields as initPassword, but to system/changePassword.
     */
    @POST("system/changePassword")
    XLCall<RE_Result> changePassword(@Param("oldPassword") String oldPassword, @Param("newPassword") String newPassword);

    /**
     * All five profile fields are sent on every update.
     */
    @POST("member/updateUserInfo")
    XLCall<RE_UpdateUserInfo> updateUserInfo(@Param("nickname") String nickname, @Param("sex") String sex, @Param("birthday") String birthday
            , @Param("headImage") String headImage, @Param("signature") String signature);

    /**
     * Takes no parameters; like getUserInfo and getRoles, the request carries no fields of its
     * own.
     */
    @POST("member/findTeacherClassAndSubject")
    XLCall<RE_FindTeacherClassAndSubject> findTeacherClassAndSubject();

    @POST("member/getRelationAndMobile")
    XLCall<RE_GetRelationAndMobile> getRelationAndMobile();

    /**
     * parentInit sends realName together with the current and the new password.
     */
    @POST("system/parentInit")
    XLCall<RE_ParentInit> parentInit(@Param("realName") String realName, @Param("password") String password, @Param("newPassword") String newPassword);

}
