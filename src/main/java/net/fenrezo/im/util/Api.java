/*
 * Declares the client-side HTTP endpoints for messages, notifications, group chats, contacts and
 * notification-target lookups. Each method pairs an HTTP verb and relative path with arguments and
 * returns an XLCall typed by the model the response is decoded into. Each @Param sets the name an
 * argument is sent under, and that name often differs from the Java parameter name. Callers reach
 * every endpoint through the shared ready instance. Some paths are declared twice with different
 * response types, so one request can be decoded into either model.
 */
package net.fenrezo.im.util;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.model.RE_CouldCreateGroup;
import net.fenrezo.im.model.RE_CreateParentGroup;
import net.fenrezo.im.model.RE_GetClassList;
import net.fenrezo.im.model.RE_GetRongcloudToken;
import net.fenrezo.im.model.RE_GetStudentInClass;
import net.fenrezo.im.model.RE_IsSpaceFriend;
import net.fenrezo.im.model.RE_MessageList;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.model.RE_QuerySchoolByName;
import net.fenrezo.im.model.RE_RecTreeClassList;
import net.fenrezo.im.model.RE_SendTypeList;
import net.fenrezo.im.model.RE_UserAuthority;
import net.fenrezo.im.model.ReGetContactUser;
import net.fenrezo.im.model.ReGetGroupChat;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.ReGetParentGroupCandidate;
import net.fenrezo.im.model.ReGetParentGroupChat;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.ReGetTeacherClass;
import net.fenrezo.im.model.ReOperateGroup;
import net.fenrezo.im.model.ReQueryGroupMemberCount;
import net.fenrezo.im.model.ReadUserList;
import net.fenrezo.im.model.message.RE_isConverted;

public interface Api {

    /**
     * Interface fields are implicitly public static final, so this one instance is built when Api
     * is first initialized and then shared by all callers. Any exception thrown while building it
     * surfaces as an initialization error of Api itself.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * The second argument is sent as messageType. getMessageList sends its type under the key
     * type, so the two methods do not use the same key.
     */
    @POST("message2/getMessageDetail")
    XLCall<Notification> getMessageDetail(
            @Param("messageId") String messageId,
            @Param("messageType") String typeId);

    /**
     * All seven filters are strings, including sendTime and sortIndex, so the caller formats any
     * numeric or time value before calling.
     */
    @POST("message2/getMessageList")
    XLCall<GetMessageList> getMessageList(
            @Param("type") String typeId,
            @Param("sendTime") String sendTime,
            @Param("sortIndex") String sortIndex,
            @Param("sendType") String sendType,
            @Param("grade") String grade,
            @Param("classId") String classId,
            @Param("searchName") String searchName
    );

    /**
     * The int goes out under the key isCleanAll even though the Java name says isReadState, so the
     * server reads it as that flag.
     */
    @POST("message2/deleteMessage")
    XLCall<RE_Result> deleteMessage(
            @Param("messageId") String messageId,
            @Param("messageType") String messageTypeId,
            @Param("isCleanAll") int isReadState
    );

    @POST("message2/getRecTreeClassList")
    XLCall<RE_RecTreeClassList> getRecTreeClassList(
            @Param("messageId") String id
    );

    /**
     * Whatever string is passed as messageId is sent under the key inboxId.
     */
    @POST("message2/markRead")
    XLCall<RE_Result> markRead(
            @Param("inboxId") String messageId,
            @Param("type") String messageTypeId
    );

    /**
     * Despite the method name, this posts to cancelSend and sends the whole list under
     * messageIdList, so several ids travel in one request.
     */
    @POST("message2/cancelSend")
    XLCall<RE_Result> recallMessage(
            @Param("messageIdList") List<String> messageId
    );


    @POST("message2/markAllRead")
    XLCall<RE_Result> markAllRead(
            @Param("type") String messageTypeId
    );

    /**
     * readState is sent as type and classId as unitId. Only one int, pageIndex, pages the result
     * here, with no page size.
     */
    @POST("message2/getReadOrUnReadUser")
    XLCall<ReadUserList> getReadOrUnReadUser(
            @Param("messageId") String messageId,
            @Param("type") String readState,
            @Param("unitId") String classId,
            @Param("pageIndex") int pageIndex) ;

    @BaseUrl("http://ul.example/")
    @GET("upload/existconvertfile")
    XLCall<RE_isConverted> existconvertfile(
            @Param("filekey") String filekey) ;


    /**
     * Paging here takes both page and pageSize, unlike the single pageIndex of
     * getReadOrUnReadUser.
     */
    @POST("notify/schoolSendList")
    XLCall<RE_MessageList> getNotifyManageList(
            @Param("classId") String classId,
            @Param("grade") String grade,
            @Param("page") int page,
            @Param("pageSize") int pageSize,
            @Param("schoolId") String schoolId,
            @Param("senderName") String senderName,
            @Param("sendType") String sendType
    );

    @POST("notify2/deleteChatMembers") //删除 讨论组成员
    XLCall<RE_Result> deleteChatMembers(
            @Param("groupChatId") String groupChatId,
            @Param("deleteMembers") String deleteMembers //逗号隔开
    );

    /**
     * Shares its path and all three arguments with createOrAddGroupResult below. The two differ
     * only in how the response is decoded: RE_Result here, ReOperateGroup there.
     */
    @POST("notify2/createOrAddGroup") //添加成员（群聊）
    XLCall<RE_Result> createOrAddGroup(
            @Param("memberIds") String memberIds,
            @Param("groupChatId") String groupChatId,
            @Param("groupChatName") String groupChatName
    );

    @POST("notify2/createOrAddGroup") //添加成员（群聊）
    XLCall<ReOperateGroup> createOrAddGroupResult(
            @Param("memberIds") String memberIds,
            @Param("groupChatId") String groupChatId,
            @Param("groupChatName") String groupChatName
    );


    @POST("notify2/modifyChatName")    //修改 讨论组名称
    XLCall<RE_Result> modifyChatName(
            @Param("groupChatId") String groupChatId,
            @Param("groupChatName") String groupChatName
    );


    @POST("notify2/quitChat")  //退出讨论组或群聊
    XLCall<RE_Result> quitChat(
            @Param("groupChatId") String groupChatId,
            @Param("type") int type //0 退出讨论组 1解散群
    );

    /**
     * Sends the same request as getContactsSync but decodes it as ReGetGroupChat rather than
     * ReGetContactUser. The caller picks whichever model it needs for the chosen range.
     */
    @POST("notify2017/getContacts")  //获取联系人
    XLCall<ReGetGroupChat> getContactGroup(
            @Param("range") int range, //范围（0：APP通讯录,1：APP群聊联系人；2:APP新建会话联系人）
            @Param("studentId") String studentId
    );

    @POST("notify2017/getContacts")  //获取联系人
    XLCall<ReGetContactUser> getContactsSync(
            @Param("range") int range, //范围（0：APP通讯录,1：APP群聊联系人；2:APP新建会话联系人）
            @Param("studentId") String studentId
    );

    @POST("notify2/getGroupNameById")   //根据ids查询群组
    XLCall<ReGetGroupChats> getGroupNameById(
            @Param("groupChatIds") String chatId//群组id（多用逗号隔开）
    );

    /**
     * The response is decoded straight into the database entity type ServerGroupChatDetail rather
     * than into an im.model wrapper.
     */
    @POST("notify2/queryGroupChat")   //查询讨论组信息
    XLCall<ServerGroupChatDetail> queryGroupChatSync(
            @Param("groupChatId") String groupChatId//讨论组Id
    );

    @POST("notify2/queryGroupMemberCount")   //查询讨论组成员数量
    XLCall<ReQueryGroupMemberCount> queryGroupMemberCount(
            @Param("groupChatId") String groupChatId//讨论组Id
    );

    /**
     * Uses the same response type as isSpaceFriend, but a different path and different keys:
     * targetUserId plus studentId here, friendId alone there.
     */
    @POST("notify2/isInContacts")   //是否添加某人
    XLCall<RE_IsSpaceFriend> isInContacts(
            @Param("targetUserId") String targetUserId,
            @Param("studentId") String studentId

    );

    @POST("notify2/getTeacherClass")
    XLCall<ReGetTeacherClass> getTeacherClass();

    /**
     * The four list arguments are raw ArrayList, so their element types are not checked at compile
     * time. resourceId is sent as resources, and the school, grade and subject filters each travel
     * as a single string.
     */
    @POST("notify2/submitNotify")  //通知
    XLCall<RE_Result> sendNotification2(
            @Param("notifyContent") String notifyContent,
            @Param("sendType") String sendType,
            @Param("resources") ArrayList resourceId,
            @Param("classIds") ArrayList classIds,
            @Param("userIds") ArrayList userIds,
            @Param("voices") ArrayList voices,
            @Param("schoolReceiveTypes") String schoolReceiveTypes,
            @Param("grades") String grades,
            @Param("subjects") String subjects
    );

    /**
     * Among the member/notifyObject methods from here down, each one returning
     * RE_NotificationTargetGroup takes at most a groupId. Most of those returning
     * RE_NotificationTargetItem take a groupId, and some add a name filter.
     */
    @POST("member/notifyObject/selectClassGroupByTeacher")//根据教师id查询该教师任教班级
    XLCall<RE_NotificationTargetGroup> classGroupOfTeacher(
    );

    @POST("member/notifyObject/selectStudentByTeacher")//根据教师获取班级学生列表数据
    XLCall<RE_NotificationTargetItem> studentListOfTeacher(
            @Param("groupId") String groupId,
            @Param("name") String name
    );

    @POST("notify2/sendTypeList")//获取可发通知列表
    XLCall<RE_SendTypeList> getSendTypeList(
    );

    @POST("member/notifyObject/selectTeacherGroupByGrade")//查询教师的年级组信息
    XLCall<RE_NotificationTargetGroup> teacherGroupOfGrade(
    );

    @POST("member/notifyObject/selectTeacherGroupByResearch")//查询当前老师的教研组列表
    XLCall<RE_NotificationTargetGroup> teacherGroupOfResearch(
            @Param("groupId") String groupId
    );


    @POST("member/notifyObject/selectGradeGroupOfSchool")//查询学校年级信息
    XLCall<RE_NotificationTargetGroup> gradeGroupOfSchool(
    );

    @POST("member/notifyObject/selectClassGroupOfSchoolByGrade")//查询年级下班级列表
    XLCall<RE_NotificationTargetGroup> classGroupOfGrade(
            @Param("groupId") String groupId
    );

    /**
     * Narrows by groupId and classId together, with name as an extra filter on the same call.
     */
    @POST("member/notifyObject/selectStudentByGradeAndName")//通过年级获取班级*按照姓名模糊查询学生列表
    XLCall<RE_NotificationTargetItem> studentListOfGroup(
            @Param("groupId") String groupId,
            @Param("classId") String classId,
            @Param("name") String name
    );

    @POST("member/notifyObject/selectTeacherGroupByPosition")//查询当前学校职务类型
    XLCall<RE_NotificationTargetGroup> teacherGroupOfDuty(
    );

    @POST("member/notifyObject/selectTeacherByPosition")//获取职务类型下面教师列表
    XLCall<RE_NotificationTargetItem> teacherListOfDuty(
            @Param("groupId") String groupId
    );

    @POST("member/notifyObject/selectTeacherByResearch")//获取当前老师教研组下面的老师列表
    XLCall<RE_NotificationTargetItem> teacherListOfGroupResearch(
            @Param("groupId") String groupId
    );

    @POST("member/notifyObject/selectTeacherBySubject")//根据学科标识获取老师列表
    XLCall<RE_NotificationTargetItem> teacherListOfSubject(
            @Param("groupId") String groupId
    );

    /**
     * Takes no groupId, unlike teacherListOfGroupResearch, which sends one.
     */
    @POST("member/notifyObject/selectTeacherOfResearch")//获取教研组下老师列表
    XLCall<RE_NotificationTargetItem> teacherListOfResearch(
    );

    @POST("member/notifyObject/selectTeacherGroupBySubject")//查询教学组列表信息
    XLCall<RE_NotificationTargetGroup> teacherGroupOfSubject(
    );

    @POST("member/notifyObject/selectTeacherByGrade")//获取当前年级下教研组的教师列表
    XLCall<RE_NotificationTargetItem> teacherListOfGrade(
            @Param("groupId") String groupId
    );

    @POST("member/notifyObject/selectTeacherByRealName")//当前登录的老师在学校模糊查找老师
    XLCall<RE_NotificationTargetItem> teacherListOfSearch(
            @Param("name") String name
    );

    @POST("member/notifyObject/selectEducationByDepartment")//获取部门下的人员列表信息
    XLCall<RE_NotificationTargetItem> staffListOfDepartment(
            @Param("groupId") String groupId
    );

    @POST("member/notifyObject/selectEducationByPosition")//获取当前部门下面指定职务的人员列表信息
    XLCall<RE_NotificationTargetItem> staffListOfDuty(
            @Param("groupId") String groupId
    );

    @POST("member/notifyObject/selectEducationByRealName")//当前部门名称模糊查找教育局人员
    XLCall<RE_NotificationTargetItem> staffListOfSearch(
            @Param("name") String name
    );

    @POST("member/notifyObject/selectEducationGroupByDepartment")//获取部门下级部门信息
    XLCall<RE_NotificationTargetGroup> staffGroupOfDepartment(
    );

    @POST("member/notifyObject/selectEducationGroupByPosition")//获取当前局职务分类信息
    XLCall<RE_NotificationTargetGroup> staffGroupOfDuty(
    );

    @POST("member/notifyObject/selectSchoolByEducation")//获取当前地区下的学校信息
    XLCall<RE_NotificationTargetItem> schoolListOfArea(
            @Param("groupId") String groupId,
            @Param("name") String name
    );

    @POST("member/notifyObject/selectCountyGroupByEducation")//获取教育局下地区信息
    XLCall<RE_NotificationTargetGroup> schoolGroupOfArea(
    );

    /**
     * The authority codes are sent as a list under auCode in one request.
     */
    @POST("system/getUserAuthorities")
    XLCall<RE_UserAuthority> getUserAuthorities(
            @Param("auCode") List<String> auCode
    );

    @POST("member/GetUsersByClass")
    XLCall<RE_GetStudentInClass> getStudentByClassId(
            @Param("classId") String classId,
            @Param("userId") String userId
    );

    @POST("chat/getRongyunToken")
    XLCall<RE_GetRongcloudToken> getRongCloudToken(
    );

    /**
     * The ids travel as one string under userIds, and the call posts to chat/selectHeadPhoto.
     */
    @POST("chat/selectHeadPhoto")
    XLCall<ReGetSeverUsers> getUsersByIds(
            @Param("userIds") String ids
    );

    @POST("member/teacher/queryTeacherClassNoCount")
    XLCall<RE_GetClassList> getHeadTeacherClasses(
    );

    @POST("notify2017/getParentGroup")
    XLCall<ReGetParentGroupChat> getParentGroup(
    );

    /**
     * Takes the same classId and schoolId pair that createParentGroup sends.
     */
    @POST("notify2017/getParentGroupCandidate")
    XLCall<ReGetParentGroupCandidate> getParentGroupCandidate(
            @Param("classId") String classId,
            @Param("schoolId") String schoolId
    );

    /**
     * All five values are strings, including memberIds, which carries every member in one string.
     */
    @POST("notify2017/createParentGroup")
    XLCall<RE_CreateParentGroup> createParentGroup(
            @Param("classId") String classId,
            @Param("schoolId") String schoolId,
            @Param("groupChatName") String groupChatName,
            @Param("groupIcon") String groupIcon,
            @Param("memberIds") String memberIds
    );

    @POST("notify2017/joinParentGroup")
    XLCall<RE_Result> joinParentGroup(
            @Param("classId") String classId,
            @Param("groupChatId") String groupChatId
    );

    @POST("notify2017/isSpaceFriend")
    XLCall<RE_IsSpaceFriend> isSpaceFriend(
            @Param("friendId") String friendId
    );

    @POST("notify2017/querySchoolByName")
    XLCall<RE_QuerySchoolByName> querySchoolByName(
    );

    @POST("notify2017/couldCreateGroup")
    XLCall<RE_CouldCreateGroup> couldCreateGroup(
    );

    /**
     * The int is sent as chatType and chatId as receiver.
     */
    @POST("notify2017/chatPoint")
    XLCall<RE_Result> chatPoint(
            @Param("chatType") int type,
            @Param("receiver") String chatId,
            @Param("wordType") String wordType
    );



}
