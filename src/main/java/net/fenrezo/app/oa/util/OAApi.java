/*
 * Declares the app's attendance HTTP endpoints as an annotated interface, with one shared instance
 * in ready. Methods under oa/timecard cover staff clock-in: checking in or out with GPS and Wi-Fi,
 * nearby buildings and networks, check rules, day records and monthly statistics. Methods under
 * attendance cover classes and students: grade and class lists, class attendance pages, leave
 * tickets, face records, classroom cameras, live video and replay. Each call returns an XLCall
 * typed with its response model. Callers then run it and read the result in a callback, as
 * OAExceptionDayHelper does with requestV2 and a lifecycle owner.
 */
package net.fenrezo.app.oa.util;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.live.model.RE_GradeList;
import net.fenrezo.app.live.model.RE_LiveVideo;
import net.fenrezo.app.live.model.RE_ReplayLiveList;
import net.fenrezo.app.live.model.RE_SchoolActivities;
import net.fenrezo.app.live.model.RE_SituationCameraList;
import net.fenrezo.app.oa.model.RE_AvailableWiFi;
import net.fenrezo.app.oa.model.RE_CheckOnFilterResult;
import net.fenrezo.app.oa.model.RE_CheckOnManage;
import net.fenrezo.app.oa.model.RE_CheckOnStatisticsGradeClass;
import net.fenrezo.app.oa.model.RE_CurrentCheckRecord;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.model.RE_GetCheckOnFaceDetail;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.model.RE_GetDayRecord;
import net.fenrezo.app.oa.model.RE_GetFullCheckRule;
import net.fenrezo.app.oa.model.RE_GetMonthExceptionDays;
import net.fenrezo.app.oa.model.RE_GetMonthStatistics;
import net.fenrezo.app.oa.model.RE_GetNeighborhoodBuildings;
import net.fenrezo.app.oa.model.RE_GetOutTicketDetail;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.model.RE_GetServerTime;
import net.fenrezo.app.oa.model.RE_GetStatisticsDetail;
import net.fenrezo.app.oa.model.RE_GetWheterClassStudentCard;
import net.fenrezo.app.oa.model.RE_SetCheckRule;
import net.fenrezo.app.oa.model.RE_WhetherLiveMonitorSchool;

public interface OAApi {

    /**
     * As an interface field, ready is implicitly public, static and final. It is built once, by
     * XLApiManager.ready().getApi(OAApi.class), when the interface is first initialized, which
     * happens on the first read of this field. Every caller then shares that one object and goes
     * through it, as in OAApi.ready.GetMonthExceptionDays(year, month).
     */
    OAApi ready = XLApiManager.ready().getApi(OAApi.class);

    /**
     * 考勤打卡
     *
     * @param locationGps 在线地图位置, 经度,纬度
     * @param wifiMacid   在线wifi地址
     */
    @POST("oa/timecard/checkInOut")
    XLCall<RE_CurrentCheckRecord> checkInOut(@Param("checkInOut") int checkInOut,
                                             @Param("locationGps") String locationGps,
                                             @Param("wifiMacid") String wifiMacid);

    /**
     * 获取当前人旁边的建筑
     *
     * @param locationGps 在线地图位置, 经度,纬度
     */
    @POST("oa/timecard/getNeighborhoodBuildings")
    XLCall<RE_GetNeighborhoodBuildings> getNeighborhoodBuildings(@Param("locationGps") String locationGps);

    /**
     * 获取当前可用Wi-Fi
     */
    @POST("oa/timecard/getCheckWifis")
    XLCall<RE_AvailableWiFi> getAvailableWiFi();

    /**
     * 设置打卡地点
     *
     * @param type        集合类型， 1地点，2 Wi-Fi
     * @param locationGps 在线地图位置, 经度,纬度
     */
    @POST("oa/timecard/setCheckLocation")
    XLCall<RE_SetCheckRule> setCheckLocation(@Param("type") int type,
                                             @Param("locationGps") String locationGps,
                                             @Param("locationName") String locationName);

    /**
     * 设置Wi-Fi
     *
     * @param type      集合类型， 1地点，2 Wi-Fi
     * @param wifiMacid 无线网卡的物理地址
     */
    @POST("oa/timecard/setCheckWifi")
    XLCall<RE_SetCheckRule> setCheckWiFi(@Param("type") int type, @Param("wifiMacid") String wifiMacid, @Param("wifiName") String wifiName);

    /**
     * 设置地点校验配置
     */
    @POST("oa/timecard/setCheckRule")
    XLCall<RE_Result> setCheckRuleLocation(@Param("useLocationCheck") int useLocationCheck, @Param("validRange") int validRange);

    /**
     * 设置打卡时间
     */
    @POST("oa/timecard/setCheckRule")
    XLCall<RE_Result> setCheckRuleTime(@Param("checkInTime") String checkInTime, @Param("checkOutTime") String checkOutTime);

    /**
     * 设置打卡日期
     */
    @POST("oa/timecard/setCheckRule")
    XLCall<RE_Result> setCheckRuleWorkDay(@Param("workingDays") String workingDays);

    /**
     * 设置Wi-Fi校验配置
     */
    @POST("oa/timecard/setCheckRule")
    XLCall<RE_Result> setCheckRuleWifi(@Param("useWifiCheck") int useWifiCheck);

    /**
     * 获取当前人的整体打卡配置
     */
    @POST("oa/timecard/getFullCheckRule")
    XLCall<RE_GetFullCheckRule> getFullCheckRule();

    /**
     * 获取当前人的打卡记录
     */
    @POST("oa/timecard/getMyCheckRecord")
    XLCall<RE_CurrentCheckRecord> getCurrentCheckRecord();

    /**
     * 获取每天打卡状态
     */
    @POST("oa/timecard/getDayRecord")
    XLCall<RE_GetDayRecord> getDayRecord(@Param("checkDate") String checkDate);

    /**
     * 获取月度统计
     */
    @POST("oa/timecard/getMonthStat")
    XLCall<RE_GetMonthStatistics> getMonthStatistics(@Param("checkYear") int checkYear,
                                                     @Param("checkMonth") int checkMonth);

    /**
     * 获取异常天数
     */
    @POST("oa/timecard/getMonthExceptionDays")
    XLCall<RE_GetMonthExceptionDays> GetMonthExceptionDays(@Param("checkYear") int checkYear,
                                                           @Param("checkMonth") int checkMonth);

    /**
     * 按异常类型获取人
     */
    @POST("oa/timecard/getExceptionsByType")
    XLCall<RE_GetStatisticsDetail> getStatisticsDetail(@Param("checkYear") int checkYear,
                                                       @Param("checkMonth") int checkMonth,
                                                       @Param("key") int key);


    /**
     * 获取服务器时间
     */
    @POST("oa/timecard/getServerTime")
    XLCall<RE_GetServerTime> getServerTime();

    /**
     * 获取班级
     */
    @POST("attendance/gradeList")
    XLCall<RE_GradeList> getLiveGrades();

    /**
     * 获取年级和班级
     */
    @POST("attendance/getGradesAndClasses")
    XLCall<RE_GetAllGradeClass> getAllGradeClass(@Param("grade") Integer grade);

    /**
     * 获取教室打卡信息
     */
    @POST("attendance/attStatistics")
    XLCall<RE_CheckOnStatisticsGradeClass> getCheckOnByGradeClass(@Param("classId") String classId,
                                                                  @Param("date") Long date,
                                                                  @Param("userName") String userName,
                                                                  @Param("grade") Integer grade);

    /**
     * 根据班级获取考勤信息
     *
     * @param classId 班级id
     * @param date    传日期的毫秒值
     */
    @POST("attendance/attStatisticsPage")
    XLCall<RE_CheckOnManage> getCheckOnManage(@Param("classId") String classId,
                                              @Param("date") Long date);

    /**
     * 根据异常状态获取信息
     *
     * @param date       传日期的毫秒值
     * @param attStatus  0、默认为出勤异常，1、为全部出勤
     * @param studentId  当前学生的id
     */
    @POST("attendance/attAbnormalList")
    XLCall<RE_CheckOnFilterResult> getCheckOnFilter(@Param("date") Long date,
                                                    @Param("attStatus") Integer attStatus,
                                                    @Param("studentId") String studentId);

    /**
     * 管理员获取请假列表
     */
    @POST("attendance/batchList")
    XLCall<RE_GetOutTicketList> getGuardOutTicketList(@Param("bStatus") Integer bStatus,
                                                      @Param("page") int page,
                                                      @Param("pageSize") Integer pageSize,
                                                      @Param("studentName") String studentName);


    /**
     * 老师获取请假列表
     */
    @POST("attendance/attendList")
    XLCall<RE_GetOutTicketList> getTeacherOutTicketList(@Param("bStatus") Integer bStatus,
                                                      @Param("studentName") String studentName,
                                                      @Param("page") Integer page,
                                                      @Param("pageSize") Integer pageSize);

    /**
     * 创建外出票据
     */
    @POST("attendance/newBuiltBatch")
    XLCall<RE_Result> createOutTicket(@Param("allowLeaveTime") long allowLeaveTime,
                                      @Param("bRange") Integer bRange,
                                      @Param("cause") String cause,
                                      @Param("studentId") String studentId);

    /**
     * 编辑请假单
     */
    @POST("attendance/editBatch")
    XLCall<RE_Result> remakeOutTicket(@Param("allowLeaveTime") long allowLeaveTime,
                                      @Param("bRange") Integer bRange,
                                      @Param("cause") String cause,
                                      @Param("bachId") long bachId,
                                      @Param("rollBackStatus") int rollBackStatus);

    /**
     * 签字出校
     */
    @POST("attendance/leaveSchool")
    XLCall<RE_Result> confirmOutTicket(@Param("bachId") long bachId);

    /**
     * 销单/取消销单
     */
    @POST("attendance/editBatch")
    XLCall<RE_Result> rollBackOutTicket(@Param("bachId") long bachId,
                                        @Param("rollBackStatus") int rollBackStatus);

    /**
     * 签字出校 考勤详情
     */
    @POST("attendance/batchDetails")
    XLCall<RE_GetOutTicketDetail> getOutTicketDetail(@Param("bachId") long bachId);


    /**
     * 考勤人脸详情
     */
    @POST("attendance/faceAttNotifyDetailsPage")
    XLCall<RE_GetCheckOnFaceDetail> getCheckOnFaceDetail(@Param("id") String id);

    /**
     * 考勤类型
     */
    @POST("attendance/schoolCurrentAttendance")
    XLCall<RE_GetCheckOnType> getCheckOnType();

    /**
     * 查询班级是否使用学生卡
     */
    @POST("attendance/whetherClassStudentCard")
    XLCall<RE_GetWheterClassStudentCard> getWhetherClassStudentCard(@Param("classId") String classId);

    /**
     * Posts to attendance/classroomSituation with a grade and a studentId and yields an
     * RE_ClassRoomSituation. Here grade is a String, while getAllGradeClass and
     * getCheckOnByGradeClass take it as an Integer, so a caller holding a numeric grade converts
     * it first. The response type comes from the live model package, along with the camera, live
     * video and replay models used by the methods below.
     */
    @POST("attendance/classroomSituation")
    XLCall<RE_ClassRoomSituation> getClassRoomSituation(@Param("grade") String grade,
                                                       @Param("studentId")String studentId);

    /**
     * 获取监控的网址
     */
    @POST("attendance/liveVideo")
    XLCall<RE_LiveVideo> liveVideo(
            @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId,
            @Param("substream") int substream);

    /**
     * 学校配置摄像头列表
     */
    @POST("attendance/situationCameraList")
    XLCall<RE_SituationCameraList> getSituationCameraList(
            @Param("schoolActivitiesId") String schoolActivitiesId);

    /**
     * 校园现状列表
     */
    @POST("attendance/schoolActivities")
    XLCall<RE_SchoolActivities> getSchoolActivities();

    /**
     * 校园现状配置
     */
    @POST("attendance/whetherLiveMonitorSchool")
    XLCall<RE_WhetherLiveMonitorSchool> whetherLiveMonitorSchool();

    /**
     * 课堂回放
     */
    @POST("attendance/replayList")
    XLCall<RE_ReplayLiveList> replayList(
            @Param("date") String date,
            @Param("deviceCode") String deviceCode,
            @Param("channelId") String channelId,
            @Param("substream") int substream);

}
