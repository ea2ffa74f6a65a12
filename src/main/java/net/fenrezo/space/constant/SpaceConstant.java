/*
 * Collects the constant codes, labels and keys for the space and circle feature: space kinds in
 * bare and colon-suffixed form, space type names, post, praise and vote types, join, attention and
 * audit statuses, sort options with their labels, and argument and broadcast keys. The class has
 * no methods, and every member except TYPE_SCHOOL_MANAGER is static final and read through the
 * class name. Most codes are strings, so they must be compared with equals. Several groups reuse
 * the same small digits, so a value only has meaning together with the field it is compared
 * against.
 */
package net.fenrezo.space.constant;

public class SpaceConstant {
    public static final int LIST_TYPE_NORMAL = 1;  //未关注动态信息列表
    public static final int LIST_TYPE_INTEREST = 2;    //关注动态信息列表
    /**
     * 1002 here is the int form of the string CIRCLE_TYPE_MAY_INTERESTED, so the two stay equal
     * only if they are changed together.
     */
    public static final int LIST_TYPE_MAY_INTEREST = 1002;  //可能感兴趣信息列表

    /**
     * The ids 1001 to 1003 sit above every space code (1 to 17) and post type code (0 to 7)
     * defined in this class, so they cannot clash with them.
     */
    public static final String CIRCLE_TYPE_SINGLE_SPACE = "1001";   //行政查看人的空间时候，需要拼的特殊id
    public static final String CIRCLE_TYPE_DELETE = "1003";   //教师本人和管理员有删除动态的权限
    public static final String CIRCLE_TYPE_SINGLE_MOVE_IMAGE = "-3301";   //移动后只有一张图片特殊id
    public static final String CIRCLE_PERSON = "动态";
    public static final String CIRCLE_SCHOOL = "学校动态";
    /**
     * Despite SCHOOL in its name, this is the colon form of SPACE_SCHOOL_SPACE "5", not of
     * SPACE_SCHOOL "2".
     */
    public static final String CIRCLE_PRE_SCHOOL = "5:";
    public static final String CIRCLE_TYPE_MAY_INTERESTED = "1002";   //可能感兴趣动态

    //空间
    public static final String SPACE_PRE_CLASS = "1:";
    /**
     * Each space kind has a bare code and a PRE form that is the same digits plus a colon, such as
     * "1" and "1:" for class, so change both together.
     */
    public static final String SPACE_CLASS = "1";
    public static final String SPACE_PRE_SCHOOL = "2:";
    public static final String SPACE_SCHOOL = "2";
    public static final String SPACE_PRE_TEACHER = "3:";
    public static final String SPACE_TEACHER = "3";
    public static final String SPACE_PRE_ACT = "4:";
    public static final String SPACE_ACT = "4";
    public static final String SPACE_SCHOOL_SPACE = "5";    //网校空间
    public static final String SPACE_PRE_EDU = "6:";
    public static final String SPACE_EDU = "6";
    public static final String SPACE_PRE_RESEARCH = "7:";
    public static final String SPACE_RESEARCH = "7";
    public static final String SPACE_PRE_PERSON = "8:";
    public static final String SPACE_PERSON = "8";
    public static final String SPACE_PRE_FAMOUS = "9:";
    public static final String SPACE_FAMOUS = "9";
    public static final String SPACE_PRE_INTEREST = "10:";
    public static final String SPACE_INTEREST = "10";
    public static final String SPACE_PRE_KNOWLEDGE = "11:";
    public static final String SPACE_KNOWLEDGE = "11";
    public static final String SPACE_PRE_YUN = "12:";
    public static final String SPACE_YUN = "12";
    public static final String SPACE_PRE_WORK = "13:";
    public static final String SPACE_WORK = "13";
    public static final String SPACE_PRE_PARTY_BRANCH = "14:";
    public static final String SPACE_PARTY_BRANCH = "14";
    /**
     * The walking-class pair breaks the naming pattern: SPACE_PRE_WALK goes with SPACE_WALKING.
     */
    public static final String SPACE_PRE_WALK = "15:";
    public static final String SPACE_WALKING = "15";
    /**
     * Codes jump from 15 to 17, and no space code 16 is defined here.
     */
    public static final String SPACE_PRE_CUSTOM = "17:";
    public static final String SPACE_CUSTOM = "17";

    //空间常量
    public static final String SPACE_TYPE_CLASS = "Class";  //班级空间
    /**
     * Type names are case-sensitive strings, so "Class" would not equal "class" under equals.
     */
    public static final String SPACE_TYPE_SCHOOL_SPACE = "SchoolSpace";    //学校空间
    public static final String SPACE_TYPE_HELP_CENTER = "HelpCenter";
    public static final String SPACE_TYPE_WALK = "WalkingClass";    //走班空间
    public static final String SPACE_TYPE_YUN_CLOUD_TEACH = "YunCloudTeach";   //云课堂空间
    public static final String SPACE_TYPE_ACTIVITY = "Activity";
    public static final String SPACE_TYPE_EDUCATION = "Education";
    public static final String SPACE_TYPE_RESEARCH = "Research";
    public static final String SPACE_TYPE_PERSON = "Person";    //个人空间
    public static final String SPACE_TYPE_FAMOUS = "Famous"; //名校联盟空间
    public static final String SPACE_TYPE_INTEREST = "Interest"; //兴趣小组空间
    public static final String SPACE_TYPE_KNOWLEDGE = "Knowledge"; //教研活动空间
    public static final String SPACE_TYPE_CUSTOM = "Custom"; //自定义圈子空间
    public static final String SPACE_TYPE_SCHOOL_CIRCLE = "SchoolCircle"; // 教师空间中的学校动态
    public static final String SPACE_TYPE_TEACHER = "Teacher"; // 教师空间中的教师圈
    public static final String SPACE_TYPE_TEAM = "Team"; // 好队友空间

    //动态类型
    public static final String CIRCLE_TYPE_ALL = "0";
    /**
     * Post type codes run from "0" to "7", with "0" reserved for CIRCLE_TYPE_ALL rather than a
     * concrete type.
     */
    public static final String CIRCLE_TYPE_IMAGE = "1";
    public static final String CIRCLE_TYPE_VIDEO = "2";
    public static final String CIRCLE_TYPE_VOTE = "3";
    public static final String CIRCLE_TYPE_ENGLISH = "4";
    public static final String CIRCLE_TYPE_SHARE = "5"; //活动动态分享
    public static final String CIRCLE_TYPE_ACTIVITY = "6";  //活动
    public static final String CIRCLE_TYPE_FILES = "7";  //文件

    /**
     * Praise and comment reuse "1" and "2", the same strings as CIRCLE_TYPE_IMAGE and
     * CIRCLE_TYPE_VIDEO, so a check must know which kind of code it holds.
     */
    public static final String CIRCLE_TYPE_PRAISE = "1";
    public static final String CIRCLE_TYPE_COMMENT = "2";

    //动态跳转类型
    public static final String CIRCLE_ACT_TYPE_REGISTERED = "1";
    public static final String CIRCLE_ACT_TYPE_TOAPPROVE = "2";

    //活动
    public static final int CIRCLE_RANGE_MY = 0;
    /**
     * Range numbers mirror the space codes as ints: class 1, school 2, teacher 3, activity 4,
     * while 5 and 13 match SPACE_SCHOOL_SPACE and SPACE_WORK. CIRCLE_MY_SPACE 8 matches
     * SPACE_PERSON, and CIRCLE_RANGE_MY 0 has no space counterpart.
     */
    public static final int CIRCLE_RANGE_CLASS = 1;
    public static final int CIRCLE_RANGE_SCHOOL = 2;
    public static final int CIRCLE_RANGE_TEACHER = 3;
    public static final int CIRCLE_RANGE_ACTIVITY = 4;
    public static final int CIRCLE_RANGE_SPACE = 5;   //网校空间的圈子
    public static final int CIRCLE_RANGE_WORK = 13;   // 云作业的圈子
    public static final int CIRCLE_MY_SPACE = 8;

    //学校class_id
    public static final String CLASS_ID = "CLASS_ID";

    public static final String TYPE_STUDENT = "STUDENT";
    public static final String TYPE_PARENT = "PARENT";
    public static final String TYPE_TEACHER = "TEACHER";
    /**
     * The member role's value is EDUCATION_STAFF, not the field name.
     */
    public static final String TYPE_MEMBER = "EDUCATION_STAFF";
    /**
     * Unlike its neighbours this field is not static, so it can only be read from a SpaceConstant
     * instance.
     */
    public final String TYPE_SCHOOL_MANAGER = "SCHOOL_MANAGER";

    public static final String PERMISSION_ROLE_TYPE_ALL = "ALL";  //关注动态可见性类型

    //报名参加状态
    public static final String JOIN_NO = "0";
    /**
     * Join codes overlap: JOIN_WAIT and JOIN_CHECK are both "2", JOIN_ALREADY and JOIN_PASS are
     * both "1", and JOIN_NO and JOIN_REJECT are both "0". A stored value therefore does not tell
     * which of a pair was meant.
     */
    public static final String JOIN_WAIT = "2";
    public static final String JOIN_CHECK = "2";
    public static final String JOIN_ALREADY = "1";
    public static final String JOIN_NOT = "3";
    public static final String JOIN_PASS = "1";
    public static final String JOIN_REJECT = "0";

    public static final String JOIN_CAN_APPLY = "1";
    public static final String JOIN_CAN_NOT_APPLY = "0";

    /**
     * Each sort option pairs an id with the label shown for it, so keep the id and text constants
     * in step.
     */
    public static final String SORT_TIME_ID = "1";
    public static final String SORT_TIME_TEXT = "按时间";

    public static final String SORT_EYE_ID = "2";
    public static final String SORT_EYE_TEXT = "按点播";

    public static final String SORT_LIKE_ID = "3";
    public static final String SORT_LIKE_TEXT = "按点赞";


    //类型
    public static final String TYPE_MARK_ALL = "0";
    public static final String TYPE_MARK_COMMON = "1";
    public static final String TYPE_MARK_ESSENCE = "2";

    public static final int SEE_TYPE_ALREADY = 1;
    public static final int SEE_TYPE_NOT = 2;

    //攻略
    public static final String BANNER_ORIGIN_ACHIEVE = "2"; //新攻略 成就获得

    public static final String ALLOW_EVALUATION = "1";

    public static final String ATTENTION_NO = "0";
    /**
     * ATTENTION_NOT_ALLOW is the string "-1" while ATTENTION_IN is the int -1, so the two never
     * compare equal even though the digits match.
     */
    public static final String ATTENTION_NOT_ALLOW = "-1";
    public static final String ATTENTION_ALREADY = "1";
    public static final String ATTENTION_EACH_OTHER = "2";
    public static final String ATTENTION_BE_CONCERNED = "3";
    public static final String ATTENTION_BE_APPLY = "4";
    public static final int ATTENTION_IN = -1;

    //上传文件发送
    public static final String CMD_SEND = "CMD_SEND";

    //分页大小
    public static final int PAGE_SIZE = 10;


    //活动报名审核状态
    public static final String ACT_AUDIT_AGREE = "1";
    public static final String ACT_AUDIT_DENY = "0";

    //活动状态
    public static final String ACT_TYPE_MY = "1";
    /**
     * Activity type codes skip "2": only 1, 3, 4, 5 and 6 are defined.
     */
    public static final String ACT_TYPE_OFFICIAL = "3";
    public static final String ACT_TYPE_START = "4";
    public static final String ACT_TYPE_JOIN = "5";
    public static final String ACT_TYPE_PUBLIC = "6";

    //广播
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    public static final String ACTION_JOIN = "ACTION_JOIN";

    public static final String PARAM_CURRENT_CIRCLE = "PARAM_CURRENT_CIRCLE";
    public static final String PARAM_CIRCLE_SELECT = "PARAM_CIRCLE_SELECT";
    public static final String PARAM_GUIDANCE_DTO = "PARAM_GUIDANCE_DTO";

    /**
     * These values are lowercase words, and the two work entries are "workCircle" and "apply", so
     * the value does not always echo the field name.
     */
    public static final String PARAM_ACT_TYPE_COMMENT = "comment";//点评
    public static final String PARAM_ACT_TYPE_BROWSE = "browse";//浏览
    public static final String PARAM_ACT_TYPE_PUBLISH = "publish";//布置
    public static final String PARAM_ACT_TYPE_PRAISE = "praise";//点赞
    public static final String PARAM_ACT_TYPE_WORK_CIRCLE = "workCircle";//云作业圈子列表
    public static final String PARAM_ACT_TYPE_WORK_APPLY = "apply";//云作业申请

    public static final String CIRCLE_PRAISE_POST = "1";//帖子点赞
    public static final String CIRCLE_PRAISE_COMMENT = "2";//评论点赞
    public static final String CIRCLE_PRAISE_FILE = "3";//资源点赞

    public static final String BANNER_VIEW_STATUS_PERSONAL = "1";   //横幅个性化
    public static final String BANNER_VIEW_STATUS_USING = "2";  // 横幅使用中

    //投票类型
    public static final int VOTE_TYPE_TEXT = 0;
    public static final int VOTE_TYPE_TWO_IMAGE = 1;
    public static final int VOTE_TYPE_SMALL_IMAGE = 2;
    public static final int VOTE_TYPE_BIG_IMAGE = 3;

    public static final String ARG_NEW_CIRCLE_POST = "ARG_NEW_CIRCLE_POST";

    //帖子/评论禁用版本类型
    public static final int BAN_TYPE_POST = 1;
    public static final int BAN_TYPE_EVALUATION = 2;

    /**
     * 动态
     * 空间首页人员进入对应的个人空间来源
     */
    public static final int PERSONAL_SPACE_SOURCE_DEFAULT = 1;    //默认
    public static final int PERSONAL_SPACE_SOURCE_ATTENTION = 2;    //关注列表
    public static final int PERSONAL_SPACE_SOURCE_SCHOOL = 3;   //学校动态 点赞用户列表
    public static final int PERSONAL_SPACE_SOURCE_ORG = 4;  //部门，分组

    /**
     * 学校空间录音最大时长
     */
    public static final long POST_AUDIO_RECORD_MAX_TIME = 120;

}
