/*
 * Declares the client-side contract for the space, circle, class-management, study-group and
 * guidance HTTP endpoints. Each method binds one POST path to named request fields and a typed
 * response model wrapped in XLCall. Callers reach these methods through the shared ready instance,
 * which XLApiManager produces from this interface. Paging is not uniform: some list calls take a
 * time-named String such as time, timeline or lastTime, while others take an int page with
 * pageSize, or a pageIndex. A few paths are shared by two methods with different fields or result
 * types, so the Java method, not the path, decides what is sent and how the reply is typed.
 */
package net.fenrezo.space.util;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.RE_DefaultSpace;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.model.RE_ManageConfig;
import net.fenrezo.space.model.RE_MyDefaultSpace;
import net.fenrezo.space.model.RQ_GroupChild;
import net.fenrezo.space.model.ReClassMember;
import net.fenrezo.space.model.ReGetActivityUrl;
import net.fenrezo.space.model.ReHotSpace;
import net.fenrezo.space.model.ReSelectPeriod;
import net.fenrezo.space.model.ReSelectSubject;
import net.fenrezo.space.model.re.REGetJoinClassRecord;
import net.fenrezo.space.model.re.RE_ActPic;
import net.fenrezo.space.model.re.RE_ActivateSpaceType;
import net.fenrezo.space.model.re.RE_ActivityDetailFile;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.model.re.RE_ApplyRecord;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.model.re.RE_CircleActCount;
import net.fenrezo.space.model.re.RE_CircleClassMemberParent;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.model.re.RE_CircleStar;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.model.re.RE_GetApplyList;
import net.fenrezo.space.model.re.RE_GetBannedHour;
import net.fenrezo.space.model.re.RE_GetMoreEvaluation;
import net.fenrezo.space.model.re.RE_GetTeacherClassList;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.model.re.RE_GroupNum;
import net.fenrezo.space.model.re.RE_GuidanceAddComment;
import net.fenrezo.space.model.re.RE_GuidanceComment;
import net.fenrezo.space.model.re.RE_GuidanceFilter;
import net.fenrezo.space.model.re.RE_GuidanceList;
import net.fenrezo.space.model.re.RE_GuidancePraiseList;
import net.fenrezo.space.model.re.RE_GuidanceSee;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.model.re.RE_GuidanceUpload;
import net.fenrezo.space.model.re.RE_GuidanceView;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.RE_LearnGroupList;
import net.fenrezo.space.model.re.RE_MySubjects;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.model.re.RE_PraiseUserList;
import net.fenrezo.space.model.re.RE_ResetPassword;
import net.fenrezo.space.model.re.RE_Reward;
import net.fenrezo.space.model.re.RE_SelectJoinClassRecordNum;
import net.fenrezo.space.model.re.RE_ShareCircle;
import net.fenrezo.space.model.re.RE_ShareUrl;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.model.re.RE_UpdateSpaceIcon;
import net.fenrezo.space.model.re.RE_VoteList;
import net.fenrezo.space.model.re.RE_Workmates;
import net.fenrezo.space.model.re.RE_delAttention;
import net.fenrezo.space.model.re.ReActivityManageTeam;
import net.fenrezo.space.model.re.ReClasses;
import net.fenrezo.space.model.re.ReGetArgument;
import net.fenrezo.space.model.re.ReGetClassCode;
import net.fenrezo.space.model.re.ReModifyClassCode;
import net.fenrezo.space.model.re.ReQuerySummary;
import net.fenrezo.space.model.re.ReSearchRegister;
import net.fenrezo.space.model.re.ReSpaceResourceList;
import net.fenrezo.space.model.re.ReTeacherSpace;
import net.fenrezo.space.model.re.ReUserSearchList;
import net.fenrezo.space.model.re.Re_CustomSpace;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_SearchSpace;
import net.fenrezo.space.model.re.Re_Space;

public interface Api {

    /**
     * Interface fields are implicitly public static final, so this instance is created once, when
     * Api is first initialized, and is shared by every caller. An exception thrown by
     * XLApiManager.ready() or getApi at that point surfaces as an ExceptionInInitializerError on
     * first access.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * 首页默认空间
     */
    @POST("circle/attention/initiativeSpace")
    XLCall<RE_DefaultSpace> initiativeSpace(@Cache String cacheKey, @Param("timeLine") String timeLine);

    /**
     * 获取我的空间
     */
    @POST("circle/attention/mydefaultSpace")
    XLCall<RE_MyDefaultSpace> defaultSpace(@Cache String cacheKey);

    /**
     * 取消关注空间
     */
    @POST("circle/attention/delAttention")
    XLCall<RE_delAttention> delAttention(@Param("spaceId") String spaceId);

    /**
     * 关注空间
     */
    @POST("circle/attention/saveAttention")
    XLCall<RE_Attention> saveAttention(@Param("spaceId") String spaceId);

    /**
     * 空间详情
     */
    @POST("circle/space/getSpace")
    XLCall<Re_Space> getSpace(@Cache String cacheKey, @Param("spaceId") String spaceId, @Param("spaceUserId") String spaceUserId, @Param("studentId") String studentId);

    /**
     * 收藏列表
     */
    @POST("circle/collect/viewCollectInfo")
    XLCall<RE_PostDetailList> viewCollectInfo(@Param("show") int show, @Param("time") String time, @Param("postId") String postId, @Param("type") int type);

    /**
     * 我关注过的空间
     */
    @POST("circle/space/attentionspace")
    XLCall<RE_AttentionSpace> attentionSpace(@Param("timeLine") String timeLine, @Param("spaceName") String spaceName, @Param("spaceId") String spaceId);

    /**
     * 点赞
     */
    @POST("circle/praise")
    XLCall<RE_Result> doPraise(@Param("postId") String postId, @Param("objId") String objId, @Param("type") String type, @Param("studentId") String studentId);

    /**
     * 删除评论
     */
    @POST("circle/uncomment")
    XLCall<RE_Result> unComment(@Param("postId") String postId, @Param("commentId") String commentId, @Param("studentId") String studentId);

    /**
     * 评论
     */
    @POST("circle/comment")
    XLCall<RE_CommentCircle> commentCircle(@Param("postId") String postId, @Param("content") String content,
                                           @Param("evaluationId") String evaluationId, @Param("evadUserId") String evadUserId,
                                           @Param("studentId") String studentId, @Param("files") List<M_Resource> files);

    /**
     * 更多评论
     */
    @POST("circle/moreEvaluation")
    XLCall<RE_GetMoreEvaluation> getMoreEvaluation(@Param("timeline") String timeline, @Param("postId") String postId, @Param("studentId") String studentId);

    /**
     * 收藏操作
     */
    @POST("circle/collect/collect")
    XLCall<RE_Result> collect(@Param("postId") String postId);

    /**
     * 获取分享URL
     */
    @POST("circle/getPostUrl")
    XLCall<RE_ShareUrl> getShareUrl(@Param("fileKey") String fileKey, @Param("smallUrl") String smallUrl);

    /**
     * 空间中获取活动Url
     */
    @POST("circle/getAdvertUrl")
    XLCall<ReGetActivityUrl> getActivityUrl();

    /**
     * 删除帖子
     */
    @POST("circle/deletePost")
    XLCall<RE_Result> deleteCircle(@Param("postId") String postId, @Param("studentId") String studentId);

    /**
     * This overloads Object.getClass() rather than overriding it. The String argument selects this
     * declaration, while a no-argument getClass() call still resolves to the final method on
     * Object.
     */
    @POST("circle/class")
    XLCall<ReClasses> getClass(@Param("studentId") String studentId);

    /**
     * 更新活动信息
     */
    @POST("circle/updateActivityInfo")
    XLCall<M_SuccessPostInfo> circleUpdateActivityInfo(@Param("postId") String postId, @Param("postInfo") Object postInfo);

    /**
     * 发布
     */
    @POST("circle/publishPost")
    XLCall<M_SuccessPostInfo> publishPost(@Param("postInfo") Object postInfo, @Param("studentId") String studentId);

    /**
     * Sends no request fields. readReward below takes an id string that the caller supplies, for
     * instance from an RE_Reward result.
     */
    @POST("circle/reward/getReward")
    XLCall<RE_Reward> getReward();

    /**
     * The result type is the generic RE_Result rather than RE_Reward, so any fresh reward state
     * has to come from another getReward call.
     */
    @POST("circle/reward/readReward")
    XLCall<RE_Result> readReward(@Param("id") String id);

    /**
     * 动态详情页
     */
    @POST("circle/getPostDetail")
    XLCall<RE_PostDetail> getPostDetail(@Param("postId") String postId, @Param("studentId") String studentId);

    /**
     * 学习小组
     */
    @POST("studygroup/teacher/getGroupList")
    XLCall<RE_LearnGroupList> getLearnGroupList(@Param("classId") String classId);

    /**
     * 学习小组
     */
    @POST("studygroup/teacher/getGroupNum")
    XLCall<RE_GroupNum> getGroupNum(@Param("classId") String classId);

    /**
     * 班级成员
     */
    @POST("circle/classmember")
    XLCall<ReClassMember> classMember(@Param("classId") String classId, @Param("schoolId") String schoolId);

    /**
     * 班级成员
     */
    @POST("circle/parentMember")
    XLCall<RE_CircleClassMemberParent> getCircleClassMemberParent(@Param("studentId") String studentId);

    /**
     * 获取点赞列表
     */
    @POST("circle/praiseUser")
    XLCall<RE_PraiseUserList> praiseUser(@Param("postId") String postId, @Param("evaluationId") String evaluationId,
                                         @Param("time") String time, @Param("studentId") String studentId);

    /**
     * Lists join-class records for one classId. getStudentApplyCount below uses the sibling
     * selectJoinClassRecordNum path with the same single field.
     */
    @POST("studentManagement/getJoinClassRecord")
    XLCall<REGetJoinClassRecord> getJoinClassRecord(@Param("classId") String classId);

    /**
     * The Java name getStudentApplyCount differs from the path and the result type, which both say
     * selectJoinClassRecordNum, so search by path when tracing this call.
     */
    @POST("studentManagement/selectJoinClassRecordNum")
    XLCall<RE_SelectJoinClassRecordNum> getStudentApplyCount(@Param("classId") String classId);

    /**
     * isCheck is sent as an int, not a boolean or String, so callers pass a numeric flag alongside
     * classId.
     */
    @POST("studentManagement/modifyClassCheck")
    XLCall<RE_Result> modifyClassCheck(@Param("classId") String classId, @Param("isCheck") int isCheck);

    /**
     * The Java names differ from the wire names here. applyId is sent as applyIds, in a single
     * String, and the value held in submit goes out as operateType.
     */
    @POST("studentManagement/checkJoinClass")
    XLCall<RE_Result> checkJoinClass(@Param("applyIds") String applyId, @Param("operateType") String submit);

    /**
     * 修改班级邀请码
     */
    @POST("studentManagement/modifyClassCode")
    XLCall<ReModifyClassCode> modifyClassCode(@Param("classId") String classId);

    /**
     * 获取班级邀请码
     */
    @POST("studentManagement/getClassCode")
    XLCall<ReGetClassCode> getClassCode(@Param("classId") String classId);

    /**
     * registerType and lastTime are both Strings. lastTime is time-named like the parameters of
     * other list calls here, while the page-based lists use int page and pageSize.
     */
    @POST("circle/getRegisterDetail")
    XLCall<RE_CircleRegisterDetail> getCircleRegisterDetail(@Param("postId") String postId, @Param("registerType") String registerType, @Param("lastTime") String lastTime);

    /**
     * status is passed as a String. Together with userId and postId it addresses one user's
     * registration on one post.
     */
    @POST("circle/auditRegister")
    XLCall<RE_Result> circleAuditRegister(@Param("userId") String userId, @Param("postId") String postId, @Param("status") String status);

    /**
     * Shares the circle/deleteRegister path with deleteRegister below, but sends userId, postId
     * and schoolId instead of postId alone. Choose between the two by the fields the request must
     * carry.
     */
    @POST("circle/deleteRegister")
    XLCall<RE_Result> circleDeleteRegister(@Param("userId") String userId, @Param("postId") String postId, @Param("schoolId") String schoolId);

    /**
     * 成员中详情中设置班级
     */
    @POST("circle/space/customSpace")
    XLCall<Re_CustomSpace> customSpace();

    /**
     * 组织中的设置班级
     */
    @POST("circle/space/customOrgSpace")
    XLCall<Re_CustomSpace> customOrgSpace(@Param("id") String id);

    /******************************* 学校助手 *********************************/
    @POST("circle/searchRegister")
    XLCall<ReSearchRegister> searchRegister(@Param("createTime") String createTime, @Param("postId") String postId, @Param("searchName") String searchName);

    /**
     * 同事搜索
     */
    @POST("circle/space/search")
    XLCall<RE_Workmates> searchColleague(@Param("spaceId") String spaceId, @Param("searchName") String searchName, @Param("startTime") String startTime, @Param("size") String size);

    /**
     * Same path as circleDeleteRegister, but only postId is sent, so no userId or schoolId field
     * goes out with this call.
     */
    @POST("circle/deleteRegister")
    XLCall<RE_Result> deleteRegister(@Param("postId") String postId);

    /**
     * Counterpart of deleteRegister: the same single postId field, sent to the addRegister path.
     */
    @POST("circle/addRegister")
    XLCall<RE_Result> addRegister(@Param("postId") String postId);

    /**
     * Sits among the circle calls but targets the cloudteach/guidance path group, like the
     * guidance methods further down. resourceId is its only field.
     */
    @POST("cloudteach/guidance/see")
    XLCall<RE_GuidanceSee> see(@Param("resourceId") String resourceId);

    //获取班级列表
    @POST("member/GetClasses")
    XLCall<RE_GetClasses> getClasses(@Param("isGetAllClass") String isGetAllClass);

    //活动报名人数统计
    @POST("circle/userRegisterCount")
    XLCall<RE_CircleActCount> getCircleActCount(@Param("postId") String postId, @Param("schoolId") String schoolId, @Param("registerType") String registerType);

    @POST("circle/viewWatchPostInfo")
    XLCall<RE_PostDetailList> getPostInfoNew(@Cache String cacheKey, @Param("timeline") String time, @Param("type") String type, @Param("studentId") String studentId);

    /**
     * 动态列表
     */
    @POST("circle/getPostInfos")
    XLCall<RE_PostDetailList> getPostInfoList(@Param("spaceId") String spaceId, @Param("timeline") String time, @Param("mark") String mark, @Param("type") String type, @Param("studentId") String studentId, @Param("viewType") String viewType);

    /**
     * 获取创建空间信息的列表
     * 首个页面
     */
    @POST("circle/space/querySummary")
    XLCall<ReQuerySummary> querySummary(@Param("spaceTypeEnum") String spaceTypeEnum);

    /**
     * 学科接口
     */
    @POST("circle/space/selectSubject")
    XLCall<ReSelectSubject> selectSubject();

    /**
     * 学段接口
     */
    @POST("circle/space/selectPeriod")
    XLCall<ReSelectPeriod> selectPeriod();


    /**
     * 创建名师名校
     */
    @POST("circle/space/createFamousSpace")
    XLCall<ReTeacherSpace> createFamousSpace(@Param("spaceName") String spaceName, @Param("periodId") String periodId, @Param("subjectId") String subjectId, @Param("desc") String desc);

    /**
     * 创建研讨空间
     */
    @POST("circle/space/createResearchSpace")
    XLCall<ReTeacherSpace> createResearchSpace(@Param("subjectId") String subjectId, @Param("spaceName") String spaceName, @Param("desc") String desc, @Param("spaceTypeEnum") String spaceTypeEnum);

    /**
     * 申请加入空间
     */
    @POST("circle/space/apply/join")
    XLCall<RE_SpaceJoinApply> applyJoin(@Param("spaceId") String spaceId);


    /**
     * timeStr is sent under the field name time, next to spaceId.
     */
    @POST("circle/space/apply/list")
    XLCall<RE_GetApplyList> getApplyList(@Param("spaceId") String spaceId, @Param("time") String timeStr);

    /**
     * Takes only spaceId, with no time field, unlike getApplyList.
     */
    @POST("circle/space/apply/record")
    XLCall<RE_ApplyRecord> getApplyRecord(@Param("spaceId") String spaceId);

    /**
     * userIds is a single String rather than a List like the ids of resourceDelete.
     */
    @POST("circle/space/apply/pass")
    XLCall<RE_Result> applyPass(@Param("spaceId") String spaceId, @Param("userIds") String userIds);

    /**
     * Sends the same fields as applyPass; only the path differs. The path ends in fail while the
     * Java name says reject.
     */
    @POST("circle/space/apply/fail")
    XLCall<RE_Result> applyReject(@Param("spaceId") String spaceId, @Param("userIds") String userIds);

    /**
     * Sends a singular userId field, against the userIds String used by applyPass and applyReject.
     */
    @POST("circle/space/apply/remove")
    XLCall<RE_Result> removeMember(@Param("spaceId") String spaceId, @Param("userId") String userId);

    /**
     * Sends both postId and spaceId. cancelTop takes the identical pair on its own path.
     */
    @POST("circle/space/setTop")
    XLCall<RE_Result> setTop(@Param("postId") String postId, @Param("spaceId") String spaceId);

    /**
     * Mirror of setTop, with the same two fields in the same order.
     */
    @POST("circle/space/cancelTop")
    XLCall<RE_Result> cancelTop(@Param("postId") String postId, @Param("spaceId") String spaceId);

    /**
     * 热门空间
     */
    @POST("circle/space/hotSpace")
    XLCall<ReHotSpace> hotSpace(@Cache String cacheKey, @Param("topType") int topType, @Param("pageIndex") int pageIndex);

    /**
     * 我关注的空间
     */
    @POST("circle/space/favoriteSpace")
    XLCall<ReHotSpace> favoriteSpace();

    /**
     * 空间 spaceId 的主人关注的空间
     */
    @POST("circle/space/favoriteSpace")
    XLCall<Re_FavoriteSpace> getFavoriteSpace(@Param("spaceId") String spaceId);

    /**
     * audit comes first and spaceId second, the reverse of calls such as removeMember and setTop's
     * spaceId placement. Because both are Strings, positional arguments are easy to swap without a
     * compile error.
     */
    @POST("circle/space/setAudit")
    XLCall<RE_Result> setAudit(@Param("audit") String audit, @Param("spaceId") String spaceId);

    /**
     * Sends no request fields.
     */
    @POST("circle/actPic")
    XLCall<RE_ActPic> actPic();

    /**
     * The Java name is activityManageTeam, while the path keeps activityManageteam with a
     * lowercase t.
     */
    @POST("circle/activityManageteam")
    XLCall<ReActivityManageTeam> activityManageTeam(@Param("spaceId") String spaceId);

    /**
     * Uses circle/getFiles keyed by postId. getFiles below uses circle/space/getFiles keyed by
     * spaceId, yet both return RE_ActivityDetailFile.
     */
    @POST("circle/getFiles")
    XLCall<RE_ActivityDetailFile> getActivityFiles(@Param("postId") String postId, @Param("lastTime") String lastTime);

    /**
     * Space-level counterpart of getActivityFiles. It sends spaceId in place of postId, along with
     * the same lastTime String.
     */
    @POST("circle/space/getFiles")
    XLCall<RE_ActivityDetailFile> getFiles(@Param("spaceId") String spaceId, @Param("lastTime") String lastTime);

    /**
     * Returns ReUserSearchList, the same model as getUserSearchList, though the two use different
     * paths.
     */
    @POST("circle/resource/getAllSubjectAndGrade")
    XLCall<ReUserSearchList> getAllSubjectAndGrade();

    /**
     * spaceId, activityType and lastTime are all Strings.
     */
    @POST("circle/getActivityList")
    XLCall<RE_ActivityList> getActivityList(@Param("spaceId") String spaceId, @Param("activityType") String activityType, @Param("lastTime") String lastTime);

    @POST("circle/space/researchSpace")
    XLCall<Re_SearchSpace> researchSpace(@Cache String cacheKey);

    /**
     * pageIndex is an int, as in hotSpace and searchSpace, rather than a time-named String.
     */
    @POST("circle/space/interestedSpace")
    XLCall<RE_InterestedSpaces> getInterestedSpaces(@Param("pageIndex") int pageIndex);

    /**
     * Sends no request fields.
     */
    @POST("circle/space/queryActivateSpaceType")
    XLCall<RE_ActivateSpaceType> queryActivateSpaceType();

    /**
     * The Java parameter spaceId is sent under the field name kid.
     */
    @POST("circle/shareSpace")
    XLCall<RE_ShareCircle> shareSpace(@Param("kid") String spaceId);

    /**
     * Returns ReHotSpace, the same model as hotSpace and favoriteSpace. content is a String, while
     * pageIndex and sortType are ints.
     */
    @POST("circle/space/querySpace")
    XLCall<ReHotSpace> searchSpace(@Param("content") String content, @Param("pageIndex") int pageIndex, @Param("sortType") int sortType);

    /**
     * All five fields are Strings, including size, unlike the int pageSize of the resource and
     * guidance lists. searchColleague uses the same startTime and size pair.
     */
    @POST("circle/attention/queryFanList")
    XLCall<RE_FansList> queryFanList(@Param("spaceId") String spaceId, @Param("searchName") String searchName, @Param("type") String type, @Param("startTime") String startTime, @Param("size") String size);


    //banner
    @POST("circle/banner/store")
    XLCall<RE_BannerStore> getBannerStore(@Param("sType") String sType, @Param("spaceId") String spaceId);

    /**
     * Sends the same sType and spaceId pair as getBannerStore, plus the bannerId.
     */
    @POST("circle/banner/use")
    XLCall<RE_Result> useBanner(@Param("bannerId") String bannerId, @Param("sType") String sType, @Param("spaceId") String spaceId);

    /**
     * price has the nested RE_BannerStore.WrapperBean.BannersBean.PriceBean type, so the value is
     * an object of the store response model, for example one taken from a getBannerStore result,
     * not a plain number. Unlike useBanner, no spaceId field is sent.
     */
    @POST("circle/banner/buy")
    XLCall<RE_Result> buyBanner(@Param("bannerId") String bannerId, @Param("price") RE_BannerStore.WrapperBean.BannersBean.PriceBean priceBean, @Param("sType") String sType);

    //热度之星
    @POST("circle/heat")
    XLCall<RE_CircleStar> circleHeatRank(@Param("month") String month, @Param("spaceId") String spaceId, @Param("schoolId") String schoolId, @Param("heatType") int heatType);

    //设置为精品
    @POST("circle/setMark")
    XLCall<RE_Result> setMark(@Param("postId") String postId, @Param("mark") String mark);

    //敏感词校验
    @POST("sensitiveword/verify")
    XLCall<RE_Result> sensitiveWord(@Param("content") String word);

    //删除活动管理员
    @POST("circle/removeActivityManage")
    XLCall<RE_Result> removeActivityManage(@Param("spaceId") String spaceId, @Param("removeUserId") String removeUserId);

    //添加活动管理员
    @POST("circle/saveActivityManage")
    XLCall<RE_Result> saveActivityManage(@Param("spaceId") String spaceId, @Param("userIds") String userIds);

    /**
     * page and pageSize are ints, while gradeId, subjectId and extType are Strings.
     */
    @POST("circle/resource/list")
    XLCall<ReSpaceResourceList> spaceResourceList(@Param("gradeId") String gradeId, @Param("subjectId") String subjectId, @Param("extType") String extType, @Param("page") int page, @Param("pageSize") int pageSize);

    @POST("circle/resource/save")
    XLCall<RE_Result> saveResource(@Param("fileName") String fileName, @Param("fileSize") String fileSize, @Param("fileSuffix") String fileSuffix, @Param("filekey") String filekey, @Param("gradeId") String gradeId, @Param("shareUserId") String shareUserId, @Param("subjectId") String subjectId);

    //删除文件夹和文件
    @POST("circle/resource/delete")
    XLCall<RE_Result> resourceDelete(@Param("ids") List<String> ids);

    //置顶文件
    @POST("circle/resource/sticky")
    XLCall<RE_Result> resourceSticky(@Param("id") String id, @Param("oldStickyStatus") String oldStatus);

    /**
     * Sends the id together with the new fileName.
     */
    @POST("circle/resource/rename")
    XLCall<RE_Result> resourceRename(@Param("id") String id, @Param("fileName") String fileName);

    /**
     * ids is a List<String>, as in resourceDelete, sent next to the gradeId and subjectId Strings.
     */
    @POST("circle/resource/move")
    XLCall<RE_Result> resourceMove(@Param("gradeId") String gradeId, @Param("subjectId") String subjectId, @Param("ids") List<String> ids);

    /**
     * Sends no request fields. It shares the ReUserSearchList result with getAllSubjectAndGrade.
     */
    @POST("circle/resource/getUserSearchList")
    XLCall<ReUserSearchList> getUserSearchList();

    /**
     * 投票
     */
    @POST("circle/vote")
    XLCall<RE_VoteList> circleVote(@Param("newOptionId") String optionId, @Param("studentId") String studentId);

    /**
     * Sends no request fields. It sits next to setReport, which sends an argument String.
     */
    @POST("circle/report/getArgument")
    XLCall<ReGetArgument> getArgument();

    /**
     * reportType is an int, while reportId, argument and remark are Strings.
     */
    @POST("circle/report/setReport")
    XLCall<RE_Result> setReport(@Param("reportType") int reportType, @Param("reportId") String reportId, @Param("argument") String argument, @Param("remark") String remark);

    /**
     * 禁言时长选项
     */
    @POST("circle/banned/getBannedHour")
    XLCall<RE_GetBannedHour> getBannedHour();

    /**
     * 禁言用户
     */
    @POST("circle/banned/saveBanned")
    XLCall<RE_Result> banUser(@Param("userId") String userId, @Param("hour") String hour, @Param("relationType") int relationType,
                              @Param("relationId") String relationId, @Param("evaluationId") String evaluationId);

    /**
     * groupChilds is a List of RQ_GroupChild objects, while classId and groupName are Strings.
     * editGroup uses the same RQ_GroupChild type for its edit list.
     */
    @POST("studygroup/teacher/createGroup")
    XLCall<RE_Result> createGroup(@Param("classId") String classId, @Param("groupChilds") List<RQ_GroupChild> childList, @Param("groupName") String groupName);

    /**
     * 修改虚拟班级
     */
    @POST("member/walkingclass/edit")
    XLCall<RE_Result> modifyVirtualClass(@Param("classId") String classId, @Param("gradeId") String gradeId, @Param("subjects") String subjectIds, @Param("walkingClassName") String walkingClassName);

    /**
     * 退出虚拟班级
     */
    @POST("member/walkingclass/quitFromWalkingClass")
    XLCall<RE_Result> quitFromWalkingClass(@Param("classId") String classId, @Param("studentId") String studentId);

    /******************************************成员编辑删除同事**************************************************/
    @POST("member/updateStudentInfo")
    XLCall<RE_Result> updateStudentInfo(@Param("userId") String userId, @Param("realName") String realName);

    /**
     * Sends no request fields.
     */
    @POST("member/teacher/queryTeacherClassNoCount")
    XLCall<RE_GetTeacherClassList> queryTeacherClassNoCount();

    /**
     * Sends classType along with classId.
     */
    @POST("member/deleteTeacherClass")
    XLCall<RE_Result> deleteTeacherClass(@Param("classId") String classId, @Param("classType") String classType);

    /**
     * 重置密码
     */
    @POST("system/resetPassword")
    XLCall<RE_ResetPassword> resetPassword(@Param("userIds") String userIds);

    /******************************同桌请教****************************************************/
    @POST("cloudteach/guidance/list")
    XLCall<RE_GuidanceList> guidanceList(@Param("bookId") String bookId,
                                         @Param("grade") String grade,
                                         @Param("guidanceClass") String guidanceClass,
                                         @Param("guidanceType") String guidanceType,
                                         @Param("orderId") String orderId,
                                         @Param("subjectId") String subjectId,
                                         @Param("unitId") String unitId,
                                         @Param("spaceUserId") String spaceUserId,
                                         @Param("searchKey") String searchKey,
                                         @Param("teacherId") String teacherId,
                                         @Param("page") int page,
                                         @Param("pageSize") int pageSize);

    /**
     * Collecting sends grade and subjectId with resourceId, while guidanceCancelCollect sends
     * resourceId alone.
     */
    @POST("cloudteach/guidance/collect")
    XLCall<RE_Result> guidanceCollect(@Param("resourceId") String resourceId, @Param("grade") String grade, @Param("subjectId") String subjectId);

    /**
     * Sends only resourceId, with no grade or subject.
     */
    @POST("cloudteach/guidance/cancelCollect")
    XLCall<RE_Result> guidanceCancelCollect(@Param("resourceId") String resourceId);

    /**
     * Paired with guidanceCancelPraise; both take just resourceId.
     */
    @POST("cloudteach/guidance/praise")
    XLCall<RE_Result> guidancePraise(@Param("resourceId") String resourceId);

    /**
     * Mirror of guidancePraise, with the same single field.
     */
    @POST("cloudteach/guidance/cancelPraise")
    XLCall<RE_Result> guidanceCancelPraise(@Param("resourceId") String resourceId);

    /**
     * Sends fifteen fields. fileSize is a long, guidanceClass and guidanceType are ints, and the
     * rest are Strings. guidanceEdit takes the same fields in the same order with resourceId
     * appended, so a change to one parameter list usually belongs in the other.
     */
    @POST("cloudteach/guidance/upload")
    XLCall<RE_GuidanceUpload> guidanceUpload(@Param("bookId") String bookId, @Param("bookName") String bookName,
                                             @Param("fileExtension") String fileExtension, @Param("fileKey") String fileKey,
                                             @Param("fileName") String fileName, @Param("fileSize") long fileSize,
                                             @Param("grade") String grade, @Param("guidanceClass") int guidanceClass,
                                             @Param("guidanceType") int guidanceType, @Param("subjectId") String subjectId,
                                             @Param("subjectName") String subjectName, @Param("summary") String summary,
                                             @Param("title") String title, @Param("unitId") String unitId, @Param("unitName") String unitName);

    /**
     * Takes the same fields as guidanceUpload, followed by resourceId, and returns the same
     * RE_GuidanceUpload type.
     */
    @POST("cloudteach/guidance/edit")
    XLCall<RE_GuidanceUpload> guidanceEdit(@Param("bookId") String bookId, @Param("bookName") String bookName, @Param("fileExtension") String fileExtension, @Param("fileKey") String fileKey,
                                           @Param("fileName") String fileName, @Param("fileSize") long fileSize,
                                           @Param("grade") String grade, @Param("guidanceClass") int guidanceClass,
                                           @Param("guidanceType") int guidanceType, @Param("subjectId") String subjectId,
                                           @Param("subjectName") String subjectName, @Param("summary") String summary,
                                           @Param("title") String title, @Param("unitId") String unitId, @Param("unitName") String unitName, @Param("resourceId") String resourceId);

    /**
     * Sends no request fields.
     */
    @POST("cloudteach/guidance/types")
    XLCall<RE_GuidanceType> getGuidanceTypes();

    /**
     * Returns RE_GuidanceFilter, as getGuidanceFilterUnit does with bookId added.
     */
    @POST("cloudteach/guidance/filter")
    XLCall<RE_GuidanceFilter> getGuidanceFilter(@Param("spaceUserId") String spaceUserId);

    /**
     * Adds bookId to getGuidanceFilter's spaceUserId.
     */
    @POST("cloudteach/guidance/filterUnit")
    XLCall<RE_GuidanceFilter> getGuidanceFilterUnit(@Param("spaceUserId") String spaceUserId, @Param("bookId") String bookId);

    /**
     * Sends only resourceId. The see method earlier in the interface is another single-resourceId
     * guidance call, on cloudteach/guidance/see.
     */
    @POST("cloudteach/guidance/view")
    XLCall<RE_GuidanceView> guidanceView(@Param("resourceId") String resourceId);

    /**
     * The Java parameter userName is sent as evadUserName, next to evaluationId and evadUserId.
     */
    @POST("cloudteach/guidance/addComment")
    XLCall<RE_GuidanceAddComment> guidanceAddComment(@Param("resourceId") String resourceId, @Param("comment") String comment,
                                                     @Param("evaluationId") String evaluationId, @Param("evadUserId") String evadUserId, @Param("evadUserName") String userName);

    /**
     * Sends only resourceId.
     */
    @POST("cloudteach/guidance/delete")
    XLCall<RE_Result> guidanceDelete(@Param("resourceId") String resourceId);

    /**
     * Pages with an int page and pageSize.
     */
    @POST("cloudteach/guidance/praiseList")
    XLCall<RE_GuidancePraiseList> guidancePraiseList(@Param("resourceId") String resourceId, @Param("page") int page, @Param("pageSize") int pageSize);

    /**
     * Uses the same paging shape as guidancePraiseList.
     */
    @POST("cloudteach/guidance/commentList")
    XLCall<RE_GuidanceComment> guidanceCommentList(@Param("resourceId") String resourceId, @Param("page") int page, @Param("pageSize") int pageSize);

    /**
     * Keyed by commentId alone.
     */
    @POST("cloudteach/guidance/comment/praise")
    XLCall<RE_Result> guidanceCommentPraise(@Param("commentId") String commentId);

    /**
     * Mirror of guidanceCommentPraise, with the same single commentId.
     */
    @POST("cloudteach/guidance/comment/cancelPraise")
    XLCall<RE_Result> guidanceCommentCancelPraise(@Param("commentId") String commentId);

    /**
     * Needs both resourceId and commentId, unlike the comment praise calls, which send only
     * commentId.
     */
    @POST("cloudteach/guidance/deleteComment")
    XLCall<RE_Result> guidanceDeleteComment(@Param("resourceId") String resourceId, @Param("commentId") String commentId);

    /**
     * classIds is one String and seeType is an int.
     */
    @POST("cloudteach/guidance/seeSituation")
    XLCall<RE_GuidanceSeeSituation> guidanceSeeSituation(@Param("classIds") String classIds, @Param("resourceId") String resourceId, @Param("seeType") int seeType);

    /**
     * duration is an int, sent before resourceId.
     */
    @POST("cloudteach/guidance/updateDuration")
    XLCall<RE_Result> updateDuration(@Param("duration") int duration, @Param("resourceId") String resourceId);

    /**
     * The Java name is deleteLearnGroup, while the path ends in deleteGroup.
     */
    @POST("studygroup/teacher/deleteGroup")
    XLCall<RE_Result> deleteLearnGroup(@Param("groupId") String groupId);

    /**
     * Sends two lists: deleteGroupChildList as Strings and editGroupChildList as RQ_GroupChild
     * objects, plus classId, groupId and groupName.
     */
    @POST("studygroup/teacher/editGroup")
    XLCall<RE_Result> editGroup(@Param("classId") String classId,
                                @Param("deleteGroupChildList") List<String> deleteList,
                                @Param("editGroupChildList") List<RQ_GroupChild> editGroupList,
                                @Param("groupId") String groupId,
                                @Param("groupName") String groupName);

    /**
     * Sends no request fields. It is under the studygroup/student path group rather than
     * studygroup/teacher.
     */
    @POST("studygroup/student/getMySubject")
    XLCall<RE_MySubjects> getMySubject();

    /**
     * Sends only groupId.
     */
    @POST("studygroup/teacher/viewGroup")
    XLCall<RE_GroupDetail> viewGroup(@Param("groupId") String groupId);

    /**
     * Sits under space/ rather than circle/space/. The Java parameters period and subject are sent
     * as periodId and subjectId. The two-argument overload below uses the same path.
     */
    @POST("space/updateSummaryAndName")
    XLCall<RE_Result> updateSummaryAndName(@Param("spaceId") String spaceId, @Param("summary") String summary, @Param("spaceName") String spaceName,
                                           @Param("periodId") String period, @Param("subjectId") String subject);

    /**
     * Returns RE_UpdateSpaceIcon rather than RE_Result, and icon is sent as a String.
     */
    @POST("space/updateIcon")
    XLCall<RE_UpdateSpaceIcon> updateSpaceIcon(@Param("spaceId") String spaceId, @Param("icon") String icon);

    /**
     * Same path as the five-argument overload, but sends only spaceId and summary, so no
     * spaceName, periodId or subjectId fields are included.
     */
    @POST("space/updateSummaryAndName")
    XLCall<RE_Result> updateSummaryAndName(@Param("spaceId") String spaceId, @Param("summary") String summary);

    /**
     * userIds is a single String, sent with spaceId.
     */
    @POST("space/inviteChief")
    XLCall<RE_Result> inviteChief(@Param("spaceId") String spaceId, @Param("userIds") String userIds);

    /**
     * type is a String sent next to userIds. deleteManageOrChief below takes a field of the same
     * name.
     */
    @POST("space/saveManageOrChief")
    XLCall<RE_Result> saveManageOrChief(@Param("spaceId") String spaceId, @Param("userIds") String userIds, @Param("type") String type);

    /**
     * 空间配置
     */
    @POST("space/getManageConfig")
    XLCall<RE_ManageConfig> getManageConfig(@Param("spaceId") String spaceId);

    /**
     * 保存权限配置
     */
    @POST("space/savePermConfig")
    XLCall<RE_Result> savePermConfig(@Param("spaceId") String spaceId, @Param("permType") String permType,
                                     @Param("configMap") HashMap<String, String> configMap);

    /**
     * 删除管理员或负责人
     */
    @POST("space/deleteManageOrChief")
    XLCall<RE_Result> deleteManageOrChief(@Param("spaceId") String spaceId, @Param("userDeleted") String userDeleted, @Param("type") String type);

    /**
     * Sits under circle/space/, unlike the space/ group just above.
     */
    @POST("circle/space/remove")
    XLCall<RE_Result> removeSpace(@Param("spaceId") String spaceId);
}
