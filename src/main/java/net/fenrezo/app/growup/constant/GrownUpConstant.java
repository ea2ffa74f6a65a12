/*
 * Holds the module's shared codes. These are the timeline post types that HomePageGrowUpAdapter
 * uses as view types, plus the report, select, range, health and flip codes. It also holds the
 * mood parameter strings with their matching icon resources and one predicate over post types,
 * isItemEducationPush. Every member is static, so no instance is needed.
 */
package net.fenrezo.app.growup.constant;

import net.fenrezo.app.growup.R;

/**
 * 常量集--本模块抽取过来的
 */
public class GrownUpConstant {
    /**
     * Action codes, kept in a small range apart from the post types, which start at 100.
     */
    public static final int POST_TYPE_PRAISE = 1;                    //点赞
    public static final int POST_TYPE_CANCEL = 2;                    //取消
    /**
     * The post type codes fill 100 to 121 with each value used exactly once, though they are
     * declared out of numeric order. Keep them unique, since the adapter uses them as view type
     * keys.
     */
    public static final int POST_TYPE_DYNAMIC = 101;                 //动态
    public static final int POST_TYPE_HEALTH = 102;                  //体测
    /**
     * Reports are further split by contentDTO.reportType, and monthly reports get their own layout
     * in the adapter.
     */
    public static final int POST_TYPE_REPORT = 103;                  //测评
    public static final int POST_TYPE_HOMEWORK = 104;                //作业
    public static final int POST_TYPE_COACH = 116;                  //辅导过
    public static final int POST_TYPE_WRONG_COACH = 117;                  //纠错过
    public static final int POST_TYPE_WORK_ANSWER = 118;                  //个人回答
    public static final int POST_TYPE_WORK_ANSWER_GROUP = 119;                  //小组回答排名
    public static final int POST_TYPE_WORK_REVIEW = 115;                  //完成点评
    public static final int POST_TYPE_BIRTHDAY = 105;                //生日
    public static final int POST_TYPE_INVITE = 106;                  //加入班级
    public static final int POST_TYPE_MAGIC = 107;                   //点亮魔法师
    public static final int POST_TYPE_JBTM = 108;                    //课程同步
    public static final int POST_TYPE_SYNC = 109;                    //课堂同步
    public static final int POST_TYPE_EXAM = 110;                    //考试成绩
    public static final int POST_TYPE_INFORMAL_FEEDBACK = 111;
    public static final int POST_TYPE_ORDER_NAME = 112;
    public static final int POST_TYPE_GIVE_THUMB = 113;
    public static final int POST_TYPE_GROUP_SCORE = 114;
    /**
     * Type of the placeholder record that HomePageGrowUpAdapter.empty() inserts.
     */
    public static final int POST_TYPE_EMPTY = 100;                   //空Item
    public static final int POST_TYPE_OUT_TICKET = 121;              //进出校
    public static final int POST_TYPE_CHECK_ON_LOG = 120;             //测温日志
    // 发布
    public static final int PUBLISH_TYPE = 101;                      //发布状态

    //选择类型
    public static final String SELECT_TYPE_ALL = "1";                //全部
    /**
     * Select codes are strings and are numbered differently from the int report codes below;
     * monthly is "5" here but 3 as a report type, so the two sets cannot be swapped.
     */
    public static final String SELECT_TYPE_GROWN = "2";                //成长
    public static final String SELECT_TYPE_DAILY = "3";                //日报
    public static final String SELECT_TYPE_WEEKLY = "4";                //周报
    public static final String SELECT_TYPE_MONTHLY = "5";                //月报
    public static final String SELECT_TYPE_HEALTH = "6";                //体质测评
    public static final String SELECT_TYPE_EXAM = "7";                //考试

    //报告类型
    public static final int REPORT_TYPE_DAILY = 1;                   //日报
    /**
     * Compared against contentDTO.reportType; the adapter checks only REPORT_TYPE_MONTHLY.
     */
    public static final int REPORT_TYPE_WEEKLY = 2;                  //周报
    public static final int REPORT_TYPE_MONTHLY = 3;                 //月报
    //范围类型
    public static final int RANGE_TYPE_WEEK = 1;                     //最近1周
    /**
     * The range, health and flip sets each start again at 1, so a bare 2 means something different
     * in each set.
     */
    public static final int RANGE_TYPE_MONTH = 2;                    //最近1月
    public static final int RANGE_TYPE_YEAR = 3;                     //最近1年

    public static final int HEALTH_TYPE_HEIGHT = 1;                  //身高
    public static final int HEALTH_TYPE_WEIGHT = 2;                  //体重
    public static final int HEALTH_TYPE_SLEEP = 3;                   //睡眠
    public static final int HEALTH_TYPE_CAPACITY = 4;                //心理
    // 翻转过渡类型
    public static final int FLIP_TYPE_CURRENT = 1;                   //从当前页翻转
    public static final int FLIP_TYPE_MONTH = 2;                     //从月视图翻转
    public static final int FLIP_TYPE_YEAR = 3;                      //从年视图翻转

    // 心情
    public static final String PARAM_MOOD_HAPPY = "m0";           //开心
    /**
     * Fifteen mood parameters run from "m0" to "m14". The icon block below lists the same moods in
     * the same order, so each parameter pairs with its icon by field name.
     */
    public static final String PARAM_MOOD_PRIDE = "m1";           //自豪
    public static final String PARAM_MOOD_FORWARD = "m2";         //积极
    public static final String PARAM_MOOD_ANGRY = "m3";           //生气
    public static final String PARAM_MOOD_SURPRISE = "m4";        //惊讶
    public static final String PARAM_MOOD_DISGUST = "m5";         //厌恶
    public static final String PARAM_MOOD_CRY = "m6";             //哭泣
    public static final String PARAM_MOOD_SHY = "m7";             //害羞
    public static final String PARAM_MOOD_AWKWARD = "m8";         //尴尬
    public static final String PARAM_MOOD_FEAR = "m9";            //恐惧
    public static final String PARAM_MOOD_DISAPPOINTED = "m10";   //失望
    public static final String PARAM_MOOD_KISS = "m11";           //飞吻
    public static final String PARAM_MOOD_FIGHT = "m12";           //加油
    public static final String PARAM_MOOD_BYE = "m13";           //再见
    public static final String PARAM_MOOD_SPEECHLESS = "m14";           //无语

    // 心情图标
    public static final int IC_MOOD_HAPPY = R.mipmap.ic_mood_happy;           //开心
    /**
     * Mipmap resource ids, one for each mood parameter above.
     */
    public static final int IC_MOOD_PRIDE = R.mipmap.ic_mood_pride;           //自豪
    public static final int IC_MOOD_FORWARD = R.mipmap.ic_mood_forward;         //积极
    public static final int IC_MOOD_ANGRY = R.mipmap.ic_mood_angry;           //生气
    public static final int IC_MOOD_SURPRISE = R.mipmap.ic_mood_surprise;        //惊讶
    public static final int IC_MOOD_DISGUST = R.mipmap.ic_mood_disgust;         //厌恶
    public static final int IC_MOOD_CRY = R.mipmap.ic_mood_cry;             //哭泣
    public static final int IC_MOOD_SHY = R.mipmap.ic_mood_shy;             //害羞
    public static final int IC_MOOD_AWKWARD = R.mipmap.ic_mood_awkward;         //尴尬
    public static final int IC_MOOD_FEAR = R.mipmap.ic_mood_fear;            //恐惧
    public static final int IC_MOOD_DISAPPOINTED = R.mipmap.ic_mood_disappointed;   //失望
    public static final int IC_MOOD_KISS = R.mipmap.ic_mood_kiss;           //飞吻
    public static final int IC_MOOD_FIGHT = R.mipmap.ic_mood_fight;           //加油
    public static final int IC_MOOD_BYE = R.mipmap.ic_mood_bye;           //再见
    public static final int IC_MOOD_SPEECHLESS = R.mipmap.ic_mood_speechless;           //无语

    /**
     * True exactly for codes 111 to 115: informal feedback, order name, give thumb, group score
     * and work review. For example, 115 returns true, while 110 and 116 return false. In the
     * adapter, 111 and 115 use the feedback layout and the other three use the classroom
     * performance layout.
     */
    public static boolean isItemEducationPush(int type) {
        if (type == GrownUpConstant.POST_TYPE_INFORMAL_FEEDBACK) {
            return true;
        }
        if (type == GrownUpConstant.POST_TYPE_ORDER_NAME) {
            return true;
        }
        if (type == GrownUpConstant.POST_TYPE_GIVE_THUMB) {
            return true;
        }
        if (type == GrownUpConstant.POST_TYPE_GROUP_SCORE) {
            return true;
        }
        if (type == GrownUpConstant.POST_TYPE_WORK_REVIEW) {
            return true;
        }
        return false;
    }
}
