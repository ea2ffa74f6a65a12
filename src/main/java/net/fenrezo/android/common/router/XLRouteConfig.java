/*
 * Holds the route-type codes and route path strings for the app's pages, plus getPath, which turns
 * a type code into a path. Most paths are built as a module prefix ending in "/" followed by a
 * page name. Main-page tab routes add a "tab" query parameter to the index page path. getPath
 * keeps no state of its own. For two homework types it asks LoginManager whether the current user
 * is a teacher, so those results depend on the login state at the moment of the call.
 */
package net.fenrezo.android.common.router;

import net.fenrezo.android.common.login.LoginManager;

/**
 * 路由目标类型及其对应activity path
 */

public class XLRouteConfig {
    /**
     * 路由跳转方式：跳转登录页
     */
    public static final String
            TYPE_LOGIN = "12",
            TYPE_SPLASH = "11",
            TYPE_USER_INIT_SUBJECT = "505";
    /**
     * 路由跳转方式：跳转主页
     */
    public static final String
            TYPE_MAIN = "10";
    /**
     * 路由跳转方式：跳转作业详情
     */
    public static final String
            TYPE_HOMEWORK_DETAIL = "101",
            TYPE_HOMEWORK_COMMIT = "120",
            TYPE_HOMEWORK_CORRECT = "119",
            TYPE_HOMEWORK_CORRECTED = "1011",
            TYPE_SMART_HOMEWORK_DETAIL = "1111",
            TYPE_HOMEWORK_DO_HOMEWORK = "1201";

    /**
     * 路由跳转方式：跳转系统圈详情
     */
    public static final String
            TYPE_CIRCLE_DETAIL = "202";

    /**
     * 路由跳转方式：跳转圈子空间
     */
    public static final String
            TYPE_APPLY_MANAGE = "255",
            TYPE_GUIDANCE_DETAIL = "256",
            TYPE_SPACE_MANAGE = "253",
            TYPE_SPACE_MAIN = "252";

    /**
     * 路由跳转方式：跳转活动签到
     */
    public static final String
            TYPE_ACTIVITY_CHECK = "402";

    /**
     * 路由跳转方式：跳转活动详情
     */
    public static final String
            TYPE_ACTIVITY_DETAIL = "403",
            TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT = "405";

    /**
     * 路由跳转方式：跳转家校邀请页
     */
    public static final String TYPE_FAMILY_INVITE = "301";
    /**
     * getPath sends 302 to main/familyInvite, while 301 and 251 both go to family/invite; the two
     * invite pages are separate routes.
     */
    public static final String TYPE_INVITE_PARENT = "302";


    /**
     * 路由跳转方式：选择学科入口和学科
     */
    public static final String TYPE_SELECT_COURSE = "501";

    /**
     * 教师邀请用户入校
     */
    public static final String TYPE_CUSER_INVITE = "251";

    /**
     * 用户成长档案
     */
    public static final String TYPE_ACHIEVE_LIST = "400";

    /**
     * 云教学
     */
    public static final String ROUTE_CLOUD_TEACH_FEED_BACK_IN_CLASS = "cloudTeach/aiClassHelper";
    /**
     * These cloud-teach paths spell out "cloudTeach/" as a literal instead of using
     * MODULE_CLOUD_TEACH, so editing that module constant would not move them.
     */
    public static final String ROUTE_CLOUD_TEACH_FEED_BACK_OLD = "cloudTeach/feedBackInClass";
    public static final String ROUTE_CLOUD_TEACH_UPLOAD = "cloudTeach/teachUpload";

    /*********** 教师设置 ****************/
    public static final String ROUTE_JUMP_TEACHER_SETTING = "userInfo/teacherSetting";

    /********************    OA相关路由    **********************/
    public static final String TYPE_APPLY_DETAIL = "601";

    /**
     * Among these OA codes, getPath has cases only for 601 and 621; any code with no case there
     * returns the initial path value.
     */
    public static final String TYPE_CHECK_ON = "610";
    public static final String TYPE_OUT_TICKET_DETAIL = "611";
    public static final String TYPE_CHECK_ON_FACE = "612";
    /**
     * getPath maps 621 to ROUTE_OA_WALL_MONITOR_WARNING, which evaluates to "oa/wallWarning".
     */
    public static final String TYPE_WALL_WARNING = "621";

    /********************    余额相关    **********************/
    public static final String TYPE_OPEN_RED_MONEY = "xl_3301";

    /********************    路由模块    **********************/

    private static final String MODULE_APP_CENTER = "appCenter/";
    /**
     * Each module prefix ends in "/", so prefix plus page name yields "module/page"; for example
     * MODULE_CHALLENGE + "startChallenge" gives "challenge/startChallenge". Dropping the slash
     * would run the two parts together.
     */
    private static final String MODULE_CHALLENGE = "challenge/";
    /**
     * MODULE_CIRCLE and MODULE_SPACE are the only public prefixes, so they are the only ones other
     * classes can use to build their own paths; the rest are private to this class.
     */
    public static final String MODULE_CIRCLE = "circle/";
    private static final String MODULE_CLOUD_LEARN = "cloudLearn/";
    private static final String MODULE_CLOUD_TEACH = "cloudTeach/";
    private static final String MODULE_ENGLISH = "english/";
    private static final String MODULE_FAMILY = "family/";
    private static final String MODULE_GROW_UP = "growUp/";
    private static final String MODULE_HAND_WRITE = "handWrite/";
    private static final String MODULE_HOMEWORK = "homeWork/";
    private static final String MODULE_IM = "im/";
    private static final String MODULE_LEARN_RECORD = "learnRecord/";
    private static final String MODULE_MAIN = "main/";
    private static final String MODULE_MANAGE = "manage/";
    private static final String MODULE_MY_INFO = "myInfo/";
    private static final String MODULE_OA = "oa/";
    private static final String MODULE_PARENT = "parent/";
    /**
     * The value is all lower case, "schoolmanage/", so the paths built from it read like
     * "schoolmanage/schoolResource" whatever the constant's name suggests.
     */
    private static final String MODULE_SCHOOLMANAGER = "schoolmanage/";
    private static final String MODULE_SMART_COACH = "smartCoach/";
    public static final String MODULE_SPACE = "space/";
    private static final String MODULE_USER = "user/";

    // 主页tab参数
    public static final String PARAM_TAB = "tab";
    /**
     * Each MAIN_PAGE_PARAM_ value goes after "tab=" in a ROUTE_JUMP_ constant; the camel case is
     * kept as written in the query value.
     */
    public static final String MAIN_PAGE_PARAM_CIRCLE = "circle";
    public static final String MAIN_PAGE_PARAM_EXAM = "exam";
    public static final String MAIN_PAGE_PARAM_HOMEWORK = "homework";
    public static final String MAIN_PAGE_PARAM_HOME_CONTROL = "homeControl";
    public static final String MAIN_PAGE_PARAM_HOME_TRACE = "homeTrace";
    public static final String MAIN_PAGE_PARAM_LEARN_EVALUATE = "learnEvaluate";
    public static final String MAIN_PAGE_PARAM_LEARN_SITUATION = "learnSituation";
    public static final String MAIN_PAGE_PARAM_MY_INFO = "myInfo";
    public static final String MAIN_PAGE_PARAM_MY_SPACE_GUIDANCE = "mySpaceGuidance";
    public static final String MAIN_PAGE_PARAM_MY_SPACE_NEW_POST = "mySpaceNewPost";
    public static final String MAIN_PAGE_PARAM_POINT_CENTER = "pointCenter";
    public static final String MAIN_PAGE_PARAM_SPACE_REN_REN = "spaceRenRen";
    public static final String MAIN_PAGE_PARAM_STUDY_GROWTH = "studyGrowth";
    public static final String MAIN_PAGE_PARAM_TEACH = "teach";
    public static final String MAIN_PAGE_PARAM_TEACH_DESIGN = "teachDesign";
    public static final String MAIN_PAGE_PARAM_TEACH_PROCESS = "teachProcess";
    /**
     * Evaluates to "main/indexPage?tab=", which is ROUTE_MAIN_INDEX_PAGE plus a query whose value
     * is still empty. The trailing "=" lets a tab value be appended directly. It is private, so
     * outside code reaches tabs only through the ROUTE_JUMP_ constants.
     */
    private static final String ROUTE_MAIN_PAGE_TAB = MODULE_MAIN + "indexPage?" + PARAM_TAB + "=";

    // 质量评价
    public static final String ROUTE_QUALITY_EVAL_MYSELF = MODULE_HOMEWORK + "qualityEvalMySelf";    //自我评价
    /**
     * The homework module prefix is "homeWork/" with a capital W, so this resolves to
     * "homeWork/qualityEvalMySelf".
     */
    public static final String ROUTE_QUALITY_EVAL_EACHOTHER = MODULE_HOMEWORK + "qualityEvalEachOther";    //互相评价
    public static final String ROUTE_QUALITY_EMPTY_NOTIFY = MODULE_HOMEWORK + "qualityEmptyNotify";    //质评空提醒
    public static final String ROUTE_QUALITY_SUMMARY_ENTER = MODULE_HOMEWORK + "qualitySummaryEnter";    //总结
    /**
     * getPath returns this for type 101 when the user is not a teacher, and for 1201 in every
     * case.
     */
    public static final String ROUTE_STUDENT_HOMEWORK_DETAIL = MODULE_HOMEWORK + "studentHomeWorkDetail";    //作业详情
    public static final String ROUTE_STUDENT_SMART_HOMEWORK_DETAIL = MODULE_HOMEWORK + "smartWorkStudentActivity";    //智能作业详情
    /**
     * Target of TYPE_HOMEWORK_CORRECTED ("1011") in getPath.
     */
    public static final String ROUTE_STUDENT_CORRECTED_DETAIL = MODULE_HOMEWORK + "studentAnswerDetailActivity";    //作业详情
    /**
     * Both 120 (commit) and 119 (correct) resolve to this one path, "homeWork/HomeWorkCommit"; the
     * page name starts with a capital H, unlike its neighbours.
     */
    public static final String ROUTE_HOMEWORK_COMMIT = MODULE_HOMEWORK + "HomeWorkCommit";       //作业提交
    /**
     * Returned for 101 only when LoginManager reports a teacher.
     */
    public static final String ROUTE_TEACHER_HOMEWORK_DETAIL = MODULE_HOMEWORK + "teacherHomeWorkDetail";    //教师作业详情
    /**
     * Teacher side of type 1111; students get ROUTE_STUDENT_SMART_HOMEWORK_DETAIL instead.
     */
    public static final String ROUTE_TEACHER_SMART_HOME_WORK_DETAIL = MODULE_HOMEWORK + "smartWorkTeacherActivity";    //教师作业详情
    public static final String ROUTE_TEACHER_PUBLISH_HOMEWORK = MODULE_HOMEWORK + "teacherHomeWorkPublish"; //教师发布作业页面
    public static final String ROUTE_PARANT_QUALITY_EVAL = MODULE_HOMEWORK + "parentQualityEval"; //质评 家长

    //用户相关路由
    public static final String ROUTE_USER_INIT_CLASS = MODULE_USER + "userInitClass";
    /**
     * User routes resolve under "user/", for example "user/userInitClass".
     */
    public static final String ROUTE_USER_INIT_ADD_CLASS = MODULE_USER + "userInitAddClass";
    public static final String ROUTE_USER_PERSON_SETTING = MODULE_USER + "setting";
    public static final String ROUTE_USER_PERSON_INFO_HEAD_MANAGE = MODULE_USER + "personInfoHeadManager";
    public static final String ROUTE_USER_PASSWORD_SETTING = MODULE_USER + "passwordSetting";
    public static final String ROUTE_SYSTEM_SETTING = MODULE_USER + "systemSetting";
    public static final String ROUTE_MONEY_MY_WALLET = MODULE_USER + "myWallet";
    /**
     * Target of TYPE_OPEN_RED_MONEY, "xl_3301". It is the one type code with letters in it, but
     * getPath matches it the same exact way as the numeric codes.
     */
    public static final String ROUTE_MONEY_OPEN_RED = MODULE_USER + "openRedMoney";
    public static final String ROUTE_USER_REAL_NAME = MODULE_USER + "realName";
    public static final String ROUTE_USER_TRANSFER_PAGE = MODULE_USER + "transferPage";    //跳转中转页
    //VIP
    public static final String ROUTE_USER_VIP_CENTER = MODULE_USER + "vipCenter";
    //VIP  付费项目信息-用于呈现某一VIP项
    public static final String ROUTE_VIP_ITEM_INTRO = MODULE_USER + "vipItemIntro";
    //VIP  选择产品
    public static final String ROUTE_VIP_PRODUCT_SELECT = MODULE_USER + "vipProductSelect";

    // APP快捷菜单
    public static final String ROUTE_SHORT_MENU = "short/shortMenu";

    //用户成长档案
    public static final String ROUTE_ACHIEVE_LIST = MODULE_USER + "achieveList";

    //首页
    public static final String ROUTE_JUMP_TUDY_GROWTH = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_STUDY_GROWTH;
    /**
     * Resolves to "main/indexPage?tab=circle".
     */
    public static final String ROUTE_JUMP_CIRCLE = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_CIRCLE;
    public static final String ROUTE_JUMP_HOMEWORK = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_HOMEWORK;
    public static final String ROUTE_JUMP_POINTER_CENTER = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_POINT_CENTER;
    public static final String ROUTE_JUMP_MY_INFO = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_MY_INFO;
    public static final String ROUTE_JUMP_MY_SPACE_GUIDANCE = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_MY_SPACE_GUIDANCE;
    public static final String ROUTE_JUMP_MY_SPACE_NEW_POST = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_MY_SPACE_NEW_POST;
    /**
     * Multi-word tab values keep their case, giving "main/indexPage?tab=learnSituation".
     */
    public static final String ROUTE_JUMP_LEARN_SITUATION = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_LEARN_SITUATION;
    public static final String ROUTE_JUMP_SPACE_REN_REN = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_SPACE_REN_REN;
    public static final String ROUTE_JUMP_HOME_CONTROL = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_HOME_CONTROL;
    public static final String ROUTE_JUMP_HOME_TRACE = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_HOME_TRACE;
    /**
     * Ends the tab routes. Each one differs from the index page path only by its query, so all of
     * them open the same page with a different tab value.
     */
    public static final String ROUTE_JUMP_TEACH_PROCESS = ROUTE_MAIN_PAGE_TAB + MAIN_PAGE_PARAM_TEACH_PROCESS;

    //圈子
    public static final String ROUTE_ACTIVITY_DETAIL = MODULE_CIRCLE + "activityDetail";
    /**
     * These circle routes resolve under "circle/"; getPath returns ROUTE_ACTIVITY_DETAIL for 403,
     * ROUTE_ACTIVITY_CHECK for 402 and ROUTE_CIRCLE_DETAIL for 202.
     */
    public static final String ROUTE_ACTIVITY_CHECK = MODULE_CIRCLE + "activityCheck";
    public static final String ROUTE_CIRCLE_DETAIL = MODULE_CIRCLE + "circleDetail";

    // 云学习
    public static final String ROUTE_GOLD_RANK_HOME = MODULE_CLOUD_LEARN + "goldRankHome";
    /**
     * Cloud-learn routes resolve under "cloudLearn/", for example "cloudLearn/syncTrainHome".
     */
    public static final String ROUTE_SYNC_TRAIN_HOME = MODULE_CLOUD_LEARN + "syncTrainHome";
    public static final String ROUTE_MAGIC_WORK_HOME = MODULE_CLOUD_LEARN + "magicWorkHome";
    /**
     * "cloudLearn/magicResult" uses the same page name as ROUTE_PARENT_MAGIC_RESULT, but the
     * different module prefix keeps the two paths distinct.
     */
    public static final String ROUTE_MAGIC_RESULT = MODULE_CLOUD_LEARN + "magicResult";


    // 挑战
    public static final String ROUTE_CHALLENGE_START_CHALLENGE = MODULE_CHALLENGE + "startChallenge";
    /**
     * Resolves to "challenge/studentRank"; the teacher rank on the next line shares the prefix.
     */
    public static final String ROUTE_CHALLENGE_STUDENT_RANK = MODULE_CHALLENGE + "studentRank";
    public static final String ROUTE_CHALLENGE_TEACHER_RANK = MODULE_CHALLENGE + "teacherRank";

    // 成长记录
    public static final String ROUTE_GROW_UP_CLASS_PERFORMANCE = MODULE_GROW_UP + "classPerformance";
    /**
     * The page strings do not always follow the constant names; HEALTH_PUBLISH resolves to
     * "growUp/healthRecord" and PUBLIC_SLEEP to "growUp/sleep". The string is what the path
     * carries.
     */
    public static final String ROUTE_GROW_UP_DYNAMIC_PUBLISH = MODULE_GROW_UP + "dynamicPublish";
    public static final String ROUTE_GROW_UP_HEALTH_PUBLISH = MODULE_GROW_UP + "healthRecord";
    public static final String ROUTE_GROW_UP_LIST = MODULE_GROW_UP + "growUpList";
    public static final String ROUTE_GROW_UP_PUBLIC_SLEEP = MODULE_GROW_UP + "sleep";
    public static final String ROUTE_GROW_UP_PUBLISH_HEIGHT = MODULE_GROW_UP + "publishHeight";
    public static final String ROUTE_GROW_UP_PUBLISH_VITAL_CAPACITY = MODULE_GROW_UP + "vitalCapacity";
    public static final String ROUTE_GROW_UP_PUBLISH_WEIGHT = MODULE_GROW_UP + "publishWeight";

    // 学力测评
    public static final String ROUTE_LEARN_RECORD_SMART_COMPET = MODULE_LEARN_RECORD + "smartCompet";
    /**
     * Learn-record routes resolve under "learnRecord/", for example
     * "learnRecord/wrongWorksDetail".
     */
    public static final String ROUTE_LEARN_RECORD_WRONG_WORKS_DETAIL = MODULE_LEARN_RECORD + "wrongWorksDetail";
    public static final String ROUTE_LEARN_RECORD_WRONG_COACH_CREATE = MODULE_LEARN_RECORD + "wrongCoachCreate";
    public static final String ROUTE_LEARN_RECORD_WRONG_COACH_STUDENT = MODULE_LEARN_RECORD + "wrongCoachStudent";
    public static final String ROUTE_LEARN_RECORD_WRONG_COACH_DOWORK = MODULE_LEARN_RECORD + "wrongCoachDoWork";
    public static final String ROUTE_LEARN_RECORD_WRONG_COACH_RESULT = MODULE_LEARN_RECORD + "wrongCoachResult";
    public static final String ROUTE_LEARN_RECORD_BEGIN_COACH = MODULE_LEARN_RECORD + "beginCoach";
    public static final String ROUTE_LEARN_RECORD_COACH_RESULT = MODULE_LEARN_RECORD + "coachResult";
    /**
     * A separate page, "learnRecord/coachResultV2". It sits alongside "learnRecord/coachResult"
     * rather than replacing it.
     */
    public static final String ROUTE_LEARN_RECORD_COACH_RESULT_V2 = MODULE_LEARN_RECORD + "coachResultV2";
    public static final String ROUTE_LEARN_RECORD_UN_DO_COACH = MODULE_LEARN_RECORD + "unDoCoach";
    public static final String ROUTE_LEARN_RECORD_CHILD_INFO = MODULE_LEARN_RECORD + "childInfo";

    // 口语评测
    public static final String ROUTE_ENGLISH_SPEAK = MODULE_ENGLISH + "speak";

    //考试
    public static final String ROUTE_HOMEWORK_EXAM_DETAIL_TCH = MODULE_HOMEWORK + "tchExamDetail";
    /**
     * Exam pages share the "homeWork/" prefix with homework, for example "homeWork/stuExamDetail".
     */
    public static final String ROUTE_HOMEWORK_EXAM_DETAIL_STU = MODULE_HOMEWORK + "stuExamDetail";
    public static final String ROUTE_HOMEWORK_EXAM_NOTE = MODULE_HOMEWORK + "stuExamNote";
    public static final String ROUTE_HOMEWORK_EXAM_INPUT_SCORE = MODULE_HOMEWORK + "examInputScore"; //输入分数
    public static final String ROUTE_HOMEWORK_EXAM_REVIEW = MODULE_HOMEWORK + "examReview";
    /**
     * Built on the homework prefix, not "english/", so it resolves to
     * "homeWork/englishEvaluation".
     */
    public static final String ROUTE_ENGLISH_EVALUATION = MODULE_HOMEWORK + "englishEvaluation"; //英语打分作业
    public static final String ROUTE_HOMEWORK_STUDENT_HOMEWORK_LIST = MODULE_HOMEWORK + "studentHomeWorkList"; //作业列表
    //手写
    @Deprecated
    public static final String ROUTE_HAND_WRITE = MODULE_HAND_WRITE + "handWrite";

    // 家校共育
    public static final String ROUTE_PARENT_CHALLENGE_RESULT = MODULE_PARENT + "challengeResult";
    /**
     * Resolves to "parent/magicResult", separate from "cloudLearn/magicResult".
     */
    public static final String ROUTE_PARENT_MAGIC_RESULT = MODULE_PARENT + "magicResult";
    /**
     * Although grouped with the parent routes, this one uses the homework prefix and resolves to
     * "homeWork/homeworkParentList".
     */
    public static final String ROUTE_PARENT_HOMEWORK_LIST = MODULE_HOMEWORK + "homeworkParentList";


    //添加微课
    public static final String ROUTE_HOME_WORK_SYNC_WEB = MODULE_HOMEWORK + "syncWeb";
    // 教务
    public static final String ROUTE_SCHOOLMANAGER_RESOURCE_SCHOOL = MODULE_SCHOOLMANAGER + "schoolResource";
    /**
     * School-management routes resolve under "schoolmanage/", for example
     * "schoolmanage/studentManage".
     */
    public static final String ROUTE_SCHOOLMANAGER_STUDENT_MANAGE = MODULE_SCHOOLMANAGER + "studentManage";
    public static final String ROUTE_SCHOOLMANAGER_TEACHER_MANAGE = MODULE_SCHOOLMANAGER + "teacherManage";
    public static final String ROUTE_SCHOOLMANAGER_BOOK_MANAGE = MODULE_SCHOOLMANAGER + "textBookManage";
    public static final String ROUTE_SCHOOLMANAGER_TEACH_RESEARCH_MEMBER = MODULE_SCHOOLMANAGER + "schoolTeach";
    public static final String ROUTE_SCHOOLMANAGER_BIG_DATA_INFO = MODULE_SCHOOLMANAGER + "bigDataInfo";
    public static final String ROUTE_SCHOOLMANAGER_CLASS_MANAGE_LIST = MODULE_SCHOOLMANAGER + "classManageList";
    public static final String ROUTE_SCHOOLMANAGER_COMMENT = MODULE_SCHOOLMANAGER + "comment";
    public static final String ROUTE_SCHOOLMANAGER_COMMENT_LIST = MODULE_SCHOOLMANAGER + "commentList";
    public static final String ROUTE_SCHOOLMANAGER_OFFICIAL_WEB_MANAGE = MODULE_SCHOOLMANAGER + "officialWebManage";

    // 管理
    public static final String ROUTE_MANAGER_RESOURCE_CENTER = MODULE_MANAGE + "resourceCenter";
    /**
     * Manage routes resolve under "manage/", for example "manage/shareResource".
     */
    public static final String ROUTE_MANAGER_RESOURCE_SHARE = MODULE_MANAGE + "shareResource";
    public static final String ROUTE_MANAGER_STUDENT_MANAGE_LIST = MODULE_MANAGE + "studentManageList";
    public static final String ROUTE_MANAGER_FAMILY_MANAGE_LIST = MODULE_MANAGE + "familyManageList";
    public static final String ROUTE_MANAGER_TEACHER_MANAGE_LIST = MODULE_MANAGE + "teacherManageList";
    public static final String ROUTE_MANAGER_SCHOOL_MANAGE_LIST = MODULE_MANAGE + "schoolManageList";
    public static final String ROUTE_MANAGER_PLATFORM_WEB = MODULE_MANAGE + "platformWeb";
    /**
     * The page part is spelled "institusionManage" and must be used exactly as written, since
     * route strings are compared as whole values.
     */
    public static final String ROUTE_MANAGER_INSTITUTION_MANAGE = MODULE_MANAGE + "institusionManage";
    public static final String ROUTE_MANAGER_TEACH_MANAGE = MODULE_MANAGE + "teachManage";

    // 应用中心
    public static final String ROUTE_APP_MAGIC_STORE = MODULE_APP_CENTER + "magicStore"; //magicWorkStore应用中心



    /********** OA Manage start ****************/
    public static final String ROUTE_OA_APPROVE_MANAGE = MODULE_OA + "approveManage";    //审批管理
    /**
     * OA management routes resolve under "oa/", for example "oa/checkSetting".
     */
    public static final String ROUTE_OA_CHECK_SETTING = MODULE_OA + "checkSetting";         //考勤设置
    public static final String ROUTE_OA_APPROVE_FLOW_SETTING = MODULE_OA + "approveFlowSetting";    //审批流程设置
    public static final String ROUTE_OA_RECEIVE_SEND_MANAGE = MODULE_OA + "receiveSendTextManage"; //收发文管理
    /**
     * Also the target of getPath for type 621.
     */
    public static final String ROUTE_OA_WALL_MONITOR_WARNING = MODULE_OA + "wallWarning";
    /********** OA Manage end ****************/


    /*************
     * 家校通用
     ***************/
    public static final String ROUTE_IM_NOTIFICATION_MANAGE = MODULE_IM + "notificationManage"; //通告管理
    /**
     * IM routes resolve under "im/", for example "im/selectContactUser".
     */
    public static final String ROUTE_SELECT_CONTACT_USER = MODULE_IM + "selectContactUser";   //选择联系人
    public static final String ROUTE_SELECT_SINGLE_STUDENT_USER = MODULE_IM + "selectSingleStudentUser";    //选择单个学生对应的家长

    /************ 一、 系统发起的消息  start**************/
    //邀请
    public static final String ROUTE_FAMILY_INVITE = MODULE_FAMILY + "invite"; //家校邀请    新消息跳转

    //我的
    public static final String ROUTE_MY_INFO_FAMILY = MODULE_MY_INFO + "family"; //我的孩子
    /************ 一、 系统发起的消息  end **************/


    /*************
     * OA
     ***************/
    public static final String ROUTE_OA_LOG_MY_RECEIVED = MODULE_OA + "logListMyReceived";   //我收到的日志
    /**
     * OA routes resolve under "oa/", for example "oa/logListMySubmission".
     */
    public static final String ROUTE_OA_LOG_MY_SUBMISSION = MODULE_OA + "logListMySubmission";   //我的日志
    public static final String ROUTE_OA_APPROVE_LIST = MODULE_OA + "approveList";   //我的审批
    public static final String ROUTE_OA_CHECK_ON_MANAGE_NEW = MODULE_OA + "checkOnManageNew";  //考勤统计
    public static final String ROUTE_OA_CHECK_ON_MANAGE_STUDENT = MODULE_OA + "checkOnManageStudent";
    public static final String ROUTE_OA_SCHOOL_LIVE_LIST = MODULE_OA + "schoolLiveList";
    public static final String ROUTE_OA_GUARD_OUT_TICKET = MODULE_OA + "guardOutTicket";
    public static final String ROUTE_OA_DAILY_WORK_MAIN_PAGE = MODULE_OA + "dailyWorkMainPage";
    public static final String ROUTE_OA_LOG_EDIT = MODULE_OA + "logEdit";
    public static final String ROUTE_OA_LOG_DETAIL = MODULE_OA + "logDetail";
    public static final String ROUTE_OA_NOTICE_DETAIL = MODULE_OA + "oaNoticeDetail";
    public static final String ROUTE_OA_OUT_TICKET_DETAIL = MODULE_OA + "outTicketDetail";
    public static final String ROUTE_OA_CHECK_ON_FACE_DETAIL = MODULE_OA + "checkOnFaceDetail";
    public static final String ROUTE_OA_DAILY_ATTENCE = MODULE_OA + "dailyAttence";
    public static final String ROUTE_OA_APPLY_EDIT = MODULE_OA + "applyEdit";
    /**
     * getPath returns this, "oa/applyDetail", for type 601.
     */
    public static final String ROUTE_OA_APPLY_DETAIL = MODULE_OA + "applyDetail";

    /******
     * 消息相关
     **************/
    public static final String ROUTE_MSG_CONTACT = MODULE_IM + "contactList"; //联系人列表
    /**
     * Resolves to "im/messageList".
     */
    public static final String ROUTE_MSG_LIST = MODULE_IM + "messageList";
    public static final String ROUTE_MSG_SEND_NOTIFY = MODULE_IM + "sendNotify";  //发通知


    /******
     * 圈子相关
     **************/
    public static final String ROUTE_SPACE_POST_VOTE = MODULE_SPACE + "postVote"; //投票
    /**
     * Space routes resolve under "space/", for example "space/postVote".
     */
    public static final String ROUTE_SPACE_POST_ACTIVITY = MODULE_SPACE + "postActivity"; //活动
    public static final String ROUTE_SPACE_MANAGE_MAIN = MODULE_SPACE + "manageMain"; //管理首页
    /**
     * Target of type 255 in getPath.
     */
    public static final String ROUTE_SPACE_APPLY_MANAGE = MODULE_SPACE + "applyManage";
    public static final String ROUTE_SPACE_MY_CIRCLE = MODULE_SPACE + "myCircle";
    /**
     * Target of type 252 in getPath, "space/userDetail".
     */
    public static final String ROUTE_SPACE_USER_DETAIL = MODULE_SPACE + "userDetail";
    public static final String ROUTE_SPACE_PUBLISH_DYNAMIC = MODULE_SPACE + "publishCircle"; //发布动态
    public static final String ROUTE_SPACE_GUIDANCE_CREATE = MODULE_SPACE + "guidanceCreate"; //创建指导的圈子
    /**
     * Target of type 256 in getPath.
     */
    public static final String ROUTE_SPACE_GUIDANCE_DETAIL = MODULE_SPACE + "guidanceDetail"; //指导详情
    public static final String ROUTE_SPACE_SHARE_ENGLISH = MODULE_SPACE + "shareEnglish";   //分享英语练习信息到圈子
    public static final String ROUTE_SPACE_SHARE_IMAGE = MODULE_SPACE + "shareImage";   //图片分享
    /**
     * Target of type 405 in getPath, "space/joinClass".
     */
    public static final String ROUTE_SPACE_JOIN_CLASS = MODULE_SPACE + "joinClass";   //老师加入班级
    public static final String ROUTE_SPACE_SHARE_TO_CIRCLE = MODULE_SPACE + "toShareCircle"; //分享到对应的圈子

    /**
     * 本地功能模块列表
     */
    public static final String[] LOCAL_FUNCTION_MODULE_LIST = {
            "app.challenge",
            "app.englishSpeak",
            "app.growUp",
            "app.homework",
            "app.im",
            "app.learnRecord",
            "app.magicwork",
            "app.oa",
            "app.schoolmanage",
            "app.space",
            "app.user",
            "XLLibExtension",
    };

    /******
     * 通用路由预览路由
     **************/
    public static final String ROUTE_DOCUMENT_PREVIEW = "common/documentPreview"; //文档预览

    /******
     * 主界面
     **************/
    public static final String ROUTE_MAIN_INDEX_PAGE = "main/indexPage"; //主页面
    /**
     * The main routes are written out with a literal "main/" that matches MODULE_MAIN. getPath
     * returns the splash page for 11 and, on the next line, the login page for 12.
     */
    public static final String ROUTE_MAIN_SPLASH_PAGE = "main/splashPage"; //Splash
    public static final String ROUTE_MAIN_LOGIN_PAGE = "main/loginPage"; //登录
    /**
     * Target of type 505.
     */
    public static final String ROUTE_MAIN_USER_INIT_SUBJECT = "main/userInitSubject"; // 初次注册，选择学科
    /**
     * Target of type 501.
     */
    public static final String ROUTE_MAIN_SELECT_COURSE = "main/selectCourse"; //切换学科
    /**
     * Target of type 302.
     */
    public static final String ROUTE_MAIN_FAMILY_INVITE = "main/familyInvite"; //家校通邀请页
    public static final String ROUTE_MAIN_DELIVER_PAGE = "main/deliverPage"; //清空其他页
    public static final String ROUTE_MAIN_HAND_WRITE_PLAN = "main/handWritePlan";

    //注意路由开头
    public static final String SCHEMA = "xueleapp";

    /**
     * "resource/" has no MODULE_ constant, so this path exists only as a literal.
     */
    public static final String ROUTE_RESOURCE_PICK_SINGLE_IMG = "resource/pickSingleImage"; //选择单张图片

    /**************************** 智能教练 start ********************************/
    public static final String ROUTE_SMART_COACH_INDEX_PAGE = "smartCoach/endLessLand/firstPage"; //无边能力

    /**
     * The smart-coach routes are literals with three segments, for example
     * "smartCoach/endLessLand/entry", not the usual module plus page.
     */
    public static final String ROUTE_SMART_COACH_ENDLESS_ENTRY = "smartCoach/endLessLand/entry"; //无边能力
    public static final String ROUTE_SMART_COACH_ENDLESS = "smartCoach/endLessLand/Continent"; //无边能力
    public static final String ROUTE_SMART_COACH_PARENT_PRACTICE = "smartCoach/parentPractice"; //家长练习
    /**************************** 智能教练 end **********************************/


    /**
     * @param type 路由跳转类型
     * @return 路由跳转目标path，未知类型返回空串
     */
    public static String getPath(String type) {
        // The switch has no default branch. Any type with no matching case leaves this initial
        // value in place, and that value is what the method returns.
        String path = "";

        // A String switch matches with equals, so matching is exact and case-sensitive, with no
        // trimming; " 12" or "012" will not match "12". A null type throws NullPointerException
        // before any case is checked. Case labels must be distinct constants, so a new TYPE_
        // constant that repeats an existing value cannot be added as another case.
        switch (type) {
            case TYPE_LOGIN:
                path = ROUTE_MAIN_LOGIN_PAGE;
                break;
            case TYPE_SPLASH:
                path = ROUTE_MAIN_SPLASH_PAGE;
                break;
            case TYPE_MAIN:
                path = ROUTE_MAIN_INDEX_PAGE;
                break;
            case TYPE_HOMEWORK_DETAIL:
                // isTeacher is read on each call, so the same code can give different paths. For
                // example, "101" gives "homeWork/teacherHomeWorkDetail" for a teacher and
                // "homeWork/studentHomeWorkDetail" otherwise.
                path = LoginManager.getInstance().isTeacher() ? ROUTE_TEACHER_HOMEWORK_DETAIL : ROUTE_STUDENT_HOMEWORK_DETAIL;
                break;
            // There is no break after the 120 label, so it falls through and 120 and 119 share one
            // assignment.
            case TYPE_HOMEWORK_COMMIT: //作业提交.
            case TYPE_HOMEWORK_CORRECT: // 作业批改.
                path = ROUTE_HOMEWORK_COMMIT;
                break;
            case TYPE_HOMEWORK_CORRECTED:
                path = ROUTE_STUDENT_CORRECTED_DETAIL;
                break;
            // Unlike 101, type 1201 skips the role check and always gives the student detail path.
            case TYPE_HOMEWORK_DO_HOMEWORK: //学生做作业
                path = ROUTE_STUDENT_HOMEWORK_DETAIL;
                break;
            case TYPE_CIRCLE_DETAIL:
                path = ROUTE_CIRCLE_DETAIL;
                break;
            case TYPE_ACTIVITY_DETAIL:
                path = ROUTE_ACTIVITY_DETAIL;
                break;
            case TYPE_ACTIVITY_CHECK:
                path = ROUTE_ACTIVITY_CHECK;
                break;
            // 301 falls through to 251's assignment, so both resolve to "family/invite".
            case TYPE_FAMILY_INVITE: // 从新消息进入家校通页面
            case TYPE_CUSER_INVITE:
                path = ROUTE_FAMILY_INVITE;
                break;
            case TYPE_INVITE_PARENT:
                path = ROUTE_MAIN_FAMILY_INVITE;
                break;
            case TYPE_ACTIVITY_NEW_CLASS_NO_ACCOUNT://跳转到用户未加入班级页
                path = ROUTE_SPACE_JOIN_CLASS;
                break;
            case TYPE_SELECT_COURSE:
                path = ROUTE_MAIN_SELECT_COURSE;
                break;
            case TYPE_APPLY_MANAGE:
                path = ROUTE_SPACE_APPLY_MANAGE;
                break;
            case TYPE_SPACE_MANAGE:  //管理
                path = ROUTE_SPACE_MANAGE_MAIN;
                break;
            // Type 252 resolves to "space/userDetail".
            case TYPE_SPACE_MAIN: //我共创的圈
                path = ROUTE_SPACE_USER_DETAIL;
                break;
            case TYPE_GUIDANCE_DETAIL: //指导详情页
                path = ROUTE_SPACE_GUIDANCE_DETAIL;
                break;
            // Matches only the exact string "xl_3301".
            case TYPE_OPEN_RED_MONEY:
                path = ROUTE_MONEY_OPEN_RED;
                break;
            case TYPE_SMART_HOMEWORK_DETAIL:
                // Follows the same teacher/student split as 101, using the smart-homework pages:
                // "homeWork/smartWorkTeacherActivity" or "homeWork/smartWorkStudentActivity".
                path = LoginManager.getInstance().isTeacher() ? ROUTE_TEACHER_SMART_HOME_WORK_DETAIL : ROUTE_STUDENT_SMART_HOMEWORK_DETAIL;
                break;
            case TYPE_USER_INIT_SUBJECT:
                path = ROUTE_MAIN_USER_INIT_SUBJECT;
                break;
            case TYPE_ACHIEVE_LIST:
                path = ROUTE_ACHIEVE_LIST;
                break;
            /***** OA *****/
            case TYPE_APPLY_DETAIL:
                // 审批详情
                path = ROUTE_OA_APPLY_DETAIL;
                break;
            // Type 621, the last case, resolves to "oa/wallWarning".
            case TYPE_WALL_WARNING:
                // 违规详情
                path = ROUTE_OA_WALL_MONITOR_WARNING;
                break;
        }

        // Each case sets path once and then breaks, so the value returned is the mapping of the
        // single matched label, or the initial value when no label matched.
        return path;
    }
}
