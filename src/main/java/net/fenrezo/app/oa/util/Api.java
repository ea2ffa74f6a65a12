/*
 * Declares the server endpoints as interface methods. Each @POST gives a path and each @Param
 * gives a request key. XLApiManager builds the implementation, and every method returns an XLCall
 * typed with the response model the caller will receive. Callers go through the shared ready
 * instance.
 */
package net.fenrezo.app.oa.util;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.oa.model.RE_ApproveAbsenceType;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.model.RE_CreateLog;
import net.fenrezo.app.oa.model.RE_EduMember;
import net.fenrezo.app.oa.model.RE_FaceAttendanceList;
import net.fenrezo.app.oa.model.RE_LastReceivers;
import net.fenrezo.app.oa.model.RE_LogDetail;
import net.fenrezo.app.oa.model.RE_LogList;
import net.fenrezo.app.oa.model.RE_OaLogUnReadNum;
import net.fenrezo.app.oa.model.RE_SchoolMember;
import net.fenrezo.app.oa.model.RE_WallWarningList;

public interface Api {

    /**
     * Interface fields are implicitly public static final, so this instance is built once, when
     * Api is first initialized, and is shared by every caller.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    @POST("oa/approval/group/list")
    XLCall<RE_ApproveSetting> getApproveSettingList();

    /**
     * Here applyType is a String, while remove and add take an int; each sends it under the same
     * "applyType" key.
     */
    @POST("oa/approval/group/get")
    XLCall<RE_ApproveSettingItem> getApproveSettingItem(@Param("applyType") String applyType);

    @POST("oa/approval/group/remove")
    XLCall<RE_Result> removeApproveSetting(@Param("applyType") int applyType);

    /**
     * The member ids go as one list under a single key; how a list is encoded is up to
     * XLApiManager.
     */
    @POST("oa/approval/group/add")
    XLCall<RE_Result> saveApproveSetting(@Param("applyType") int applyType, @Param("userIds") List<String> userIds);


    /**
     * This and the next method post to the same path with five identical parameters. This one adds
     * readState; the other adds searchName.
     */
    @POST("oa/approval/apply/list")
    XLCall<RE_ApproveCommonList> getApproveCommonList(@Param("applyType") int applyType,
                                                      @Param("pageSize") int pageSize,
                                                      @Param("page") int page,
                                                      @Param("type") int type,
                                                      @Param("status") int status,
                                                      @Param("readState") int readState);

    @POST("oa/approval/apply/list")
    XLCall<RE_ApproveCommonList> getCommonSearchList(@Param("applyType") int applyType,
                                                     @Param("pageSize") int pageSize,
                                                     @Param("page") int page,
                                                     @Param("type") int type,
                                                     @Param("status") int status,
                                                     @Param("searchName") String searchName);

    @POST("oa/approval/apply/detail")
    XLCall<RE_ApproveDetailList> getApproveDetailList(@Param("applyId") String applyId);

    /**
     * Revocation posts to its own path but is typed with the same response model as the detail
     * call.
     */
    @POST("oa/approval/apply/revocation")
    XLCall<RE_ApproveDetailList> revocation(@Param("applyId") String applyId);


    /**
     * Sends one decision on an application, with a free-text remark and an integer status.
     */
    @POST("oa/approval/apply/approval")
    XLCall<RE_Result> doApprove(@Param("applyId") String applyId, @Param("remark") String remark,
                                @Param("status") int status);

    /**
     * Each form section is a separate parameter. Only reimbursement is a list of beans; process
     * and sendUsers are lists of strings.
     */
    @POST("oa/approval/apply/add")
    XLCall<RE_Result> createApply(@Param("applyType") String applyType,
                                  @Param("files") List<M_Resource> files,
                                  @Param("general") RE_ApproveDetailList.WrapperDTO.GeneralBean general,
                                  @Param("leave") RE_ApproveDetailList.WrapperDTO.LeaveBean leave,
                                  @Param("meeting") RE_ApproveDetailList.WrapperDTO.MeetingBean meeting,
                                  @Param("process") List<String> process,
                                  @Param("procurement") RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement,
                                  @Param("reimbursement") List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> reimbursement,
                                  @Param("sendUsers") List<String> sendUsers,
                                  @Param("travel") RE_ApproveDetailList.WrapperDTO.TravelBean travel);


    @POST("oa/approval/apply/chooseLeaveType")
    XLCall<RE_ApproveAbsenceType> getAbsenceType();


    @POST("oa/log/unReadNum")
    XLCall<RE_OaLogUnReadNum> unReadNum();

    /**
     * The boxed Long and Integer filters can be passed as null, unlike the primitive page; how
     * null is sent is up to XLApiManager.
     */
    @POST("oa/log/myReceive")
    XLCall<RE_LogList> getMyReceiveLogList(@Param("beginDate") Long beginDate, @Param("endDate") Long endDate,
                                           @Param("logType") Integer logType, @Param("senderName") String senderName,
                                           @Param("unRead") Integer unRead, @Param("page") int page);

    /**
     * Takes the same filters as the received-log query, minus senderName and unRead.
     */
    @POST("oa/log/mySend")
    XLCall<RE_LogList> getMySubmissionLogList(@Param("beginDate") Long beginDate, @Param("endDate") Long endDate,
                                              @Param("logType") Integer logType, @Param("page") int page);

    @POST("oa/log/logDetail")
    XLCall<RE_LogDetail> getLogDetail(@Param("id") String id);

    /**
     * beginDate is a primitive long but endDate is a boxed Long, so only the end date can be null.
     * Receivers and attachments are single strings here, not lists.
     */
    @POST("oa/log/createLog")
    XLCall<RE_CreateLog> createLog(@Param("attachments") String attachments,
                                   @Param("beginDate") long beginDate,
                                   @Param("endDate") Long endDate,
                                   @Param("logType") int logType,
                                   @Param("receiverIds") String receiverIds,
                                   @Param("travelPerson") String travelPerson,
                                   @Param("travelRoute") String travelRoute,
                                   @Param("workDone") String workDone,
                                   @Param("workPlan") String workPlan,
                                   @Param("workRisk") String workRisk,
                                   @Param("workSumary") String workSumary);

    /**
     * Takes the log id but no dates or receivers, and returns the same model as createLog.
     */
    @POST("oa/log/updateLog")
    XLCall<RE_CreateLog> updateLog(@Param("id") String id,
                                   @Param("attachments") String attachments,
                                   @Param("logType") int logType,
                                   @Param("travelPerson") String travelPerson,
                                   @Param("travelRoute") String travelRoute,
                                   @Param("workDone") String workDone,
                                   @Param("workPlan") String workPlan,
                                   @Param("workRisk") String workRisk,
                                   @Param("workSumary") String workSumary);

    @POST("oa/log/lastReceivers")
    XLCall<RE_LastReceivers> lastReceivers(@Param("logType") int logType);

    /**
     * Sends a log id with a receiver string formatted like the one createLog takes.
     */
    @POST("oa/log/retransmitLog")
    XLCall<RE_Result> retransmitLog(@Param("id") String id,@Param("receiverIds") String receiverIds);

    /**
     * This and the next method differ only in path; both take realName and return RE_EduMember.
     */
    @POST("educationManager/all")
    XLCall<RE_EduMember> getEducationMember(@Param("realName") String realName);

    @POST("educationManager/all2")
    XLCall<RE_EduMember> getEducationMember2(@Param("realName") String realName);

    /**
     * The members it returns implement IApproveSelectPersonItem, so they can feed the approver
     * selection code.
     */
    @POST("teacherManager/getTeachersBySchoolId")
    XLCall<RE_SchoolMember> getSchoolMember(@Param("realName") String realName);

    /**
     * The boxed start and end times may be null, while page is always sent.
     */
    @POST("attendance/monitorWarningList")
    XLCall<RE_WallWarningList> getMonitorWarningList(@Param("startTime") Long startTime, @Param("endTime") Long endTime, @Param("page") int page);

    /**
     * The Java parameter named type is sent under the key "queryType".
     */
    @POST("attendance/faceAttendanceList")
    XLCall<RE_FaceAttendanceList> getFaceAttendanceList(@Param("classId") String classId, @Param("grade") String grade, @Param("queryType") int type);

    /**
     * Pairs a file key with a student id in a single edit request.
     */
    @POST("attendance/faceAttendanceEdit")
    XLCall<RE_Result> faceAttendanceEdit(@Param("fileKey") String fileKey, @Param("studentId") String studentId);
}
