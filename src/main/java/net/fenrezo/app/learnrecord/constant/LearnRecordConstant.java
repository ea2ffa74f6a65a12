/*
 * Shared constants for the learning-record screens: period codes, tab ids, wrong-answer flags, sex
 * codes, VIP status codes and refresh action strings. Two static helpers sit alongside them.
 * getCoachLimitCount reads a global temporary variable and falls back to 2 when the key is absent.
 * getPeriodTypeStr turns a period code into its Chinese label.
 */
package net.fenrezo.app.learnrecord.constant;

import net.fenrezo.android.common.base.XLGlobalManager;

public class LearnRecordConstant {

    public static final int PERIOD_TYPE_DAY = 1;// 日
    public static final int PERIOD_TYPE_WEEK = 2;// 周
    public static final int PERIOD_TYPE_MONTH = 3;// 月
    public static final int PERIOD_TYPE_TERM = 4;// 学期
    public static final int PERIOD_TYPE_LAST_SEVEN_DAYS = 8;// 最近7天
    public static final String PARAM_KNOWLEDGE_POINT = "以IRT项目反应理论及艾宾浩斯遗忘曲线为理论基础，" +
            "通过大数据技术充分考量学生的学习能力、题目难易程度、遗忘程度等客观学习因素，科学的分析得出学生对于该知识点掌握的概率，" +
            "当掌握概率≥75%时，表明该学生对该知识点已掌握。";// 逻辑说明
    public static final String DOACTION_REFRESH = "action_refresh";// 下拉刷新
    public static final String DOACTION_REFRESH_COMPLETE = "action_refresh_complete";// 刷新完成
    public static final String SUBJECT_ALL = "-1";// 所有学科
    public static final int TAB_YESTERDAY = 1;// 昨日
    public static final int TAB_TODAY = 2;// 今日
    public static final int TAB_SEVEN_DAY = 3;// 七天
    public static final int TAB_MONTH = 4;// 本月
    public static final int TAB_WEEK = 5;// 本周

    public static final int HOME_WORK_ANSWER_TRUE = 1;// 错题果冻正确
    public static final int HOME_WORK_ANSWER_FALSE = 0;// 错题果冻错误

    public static final int WRONG_TYPE_CORRECT = 1;// 错题类型 正确果冻
    public static final int WRONG_TYPE_PARCTICE = 2;// 错题类型 错题果冻

    public static final int SEX_FEMALE = 0;// 女
    public static final int SEX_MALE = 1;// 男

    /**
     * Key under which the coach limit is stored in XLGlobalManager's temporary variables;
     * getCoachLimitCount reads it back.
     */
    public static final String GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT = "GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT";

    public static final int IS_VIP = 1; //VIP
    public static final int IS_OUT_VIP = 2; //过期VIP
    public static final int IS_NOT_VIP = 3; //普通用户

    /**
     * Returns the stored value cast to int when the key exists, otherwise 2. The cast requires
     * whatever was stored under the key to unbox to an int.
     */
    public static int getCoachLimitCount() {
        return XLGlobalManager.getInstance().containsKey(GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT) ?
                (int) XLGlobalManager.getInstance().getTempVariable(GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT) : 2;
    }

    /**
     * Only the day, week, month and term codes have labels. Any other value returns an empty
     * string, PERIOD_TYPE_LAST_SEVEN_DAYS included.
     */
    public static String getPeriodTypeStr(int period) {
        switch (period) {
            case PERIOD_TYPE_DAY:
                return "日";
            case PERIOD_TYPE_WEEK:
                return "周";
            case PERIOD_TYPE_MONTH:
                return "月";
            case PERIOD_TYPE_TERM:
                return "学期";
            default:
                return "";
        }
    }
}
