/*
 * Holds shared integer and string codes for the attendance and exit-slip features. These cover
 * check actions and states, filter keys paired with Chinese labels, and statistics categories.
 * They also cover setting add and delete actions, location ranges from 50 to 300, exit-slip states
 * and time ranges, and attendance modes. There is no logic here: callers compare raw values
 * against these fields, so changing a number changes its meaning everywhere it is compared.
 */
package net.fenrezo.app.oa.constant;

public class OAConstant {
    public static final int ACTION_NO_CHECK = 0;
    public static final int ACTION_CHECK_IN = 1;
    public static final int ACTION_CHECK_OUT = 2;
    /**
     * Filter keys are strings, each paired with a _VALUE_ display label. The key sequence skips
     * "4", so the absent filter uses "5"; CHECK_ON_TYPE_VALUE_NOT has no matching key.
     */
    public static final String CHECK_ON_TYPE_KEY_ALL = "0";
    public static final String CHECK_ON_TYPE_VALUE_ALL = "全部";
    public static final String CHECK_ON_TYPE_KEY_LACK = "1";
    public static final String CHECK_ON_TYPE_VALUE_LACK = "缺卡";
    public static final String CHECK_ON_TYPE_KEY_LATE = "2";
    public static final String CHECK_ON_TYPE_VALUE_LATE = "迟到";
    public static final String CHECK_ON_TYPE_KEY_RETREAT = "3";
    public static final String CHECK_ON_TYPE_VALUE_RETREAT = "早退";
    public static final String CHECK_ON_TYPE_KEY_ABSENT = "5";
    public static final String CHECK_ON_TYPE_VALUE_ABSENT = "旷课";
    public static final String CHECK_ON_TYPE_VALUE_NOT = "未签到";
    public static final String OUT_TICKET_HAS_OUT_CN = "已出校";
    /**
     * Exit-slip status codes are 0 not out, 1 out and 2 withdrawn, each declared beside its
     * display label. The guard labels further down reuse the out and not-out meanings with
     * different wording.
     */
    public static final int OUT_TICKET_HAS_OUT = 1;
    public static final String OUT_TICKET_NOT_OUT_CN = "未出校";
    public static final int OUT_TICKET_NOT_OUT = 0;
    public static final String OUT_TICKET_ROLLBACK_CN = "已撤回";
    public static final int OUT_TICKET_ROLLBACK = 2;

    public static final String OUT_TICKET_GUARD_HAS_OUT_CN = "已出门";
    public static final String OUT_TICKET_GUARD_NOT_OUT_CN = "未出门";

    public static final String CHECK_ON_NORMAL_LINE = "   ———   ";

    /**
     * Statistics categories start at 1, unlike the check actions and states, which start at 0 for
     * the no-check case.
     */
    public static final int STATISTICS_KEY_LATE = 1;
    public static final int STATISTICS_KEY_LEAVE_EARLY = 2;
    public static final int STATISTICS_KEY_NOT_WORK = 3;
    public static final int STATISTICS_KEY_ABSENT = 4;

    public static final int SETTING_ACTION_DELETE = 0;
    public static final int SETTING_ACTION_ADD = 1;
    public static final int LOCATION_RANGE_50 = 50;
    public static final int LOCATION_RANGE_100 = 100;
    public static final int LOCATION_RANGE_200 = 200;
    public static final int LOCATION_RANGE_300 = 300;
    public static final int STATE_NOT_CHECKED = 0;
    public static final int STATE_CHECKED_IN = 1;
    public static final int STATE_CHECKED_OUT = 2;

    public static final int OUT_TICKET_RANGE_ALL_DAY = 0;
    public static final int OUT_TICKET_RANGE_AM = 1;
    public static final int OUT_TICKET_RANGE_PM = 2;

    //出校单可以撤销标记
    public static final int OUT_TICKET_CAN_ROLLBACK = 0;
    //出校单可以重做标记
    public static final int OUT_TICKET_CAN_REMAKE = 1;

    //考勤方式 无设置
    public static final int CHECK_ON_MODE_TYPE_NO_SETTING = 0;
    //考勤方式 一卡通
    public static final int CHECK_ON_MODE_TYPE_ONE_CARD = 1;

    //人脸考勤类型 进入打卡
    public static final int CHECK_ON_FACE_ONLY_ENTER = 1;

    //人脸考勤类型 进出打卡
    public static final int CHECK_ON_FACE_ENTER_AND_EXIT = 2;

    //考勤方式 人脸
    public static final int CHECK_ON_MODE_TYPE_FACE = 2;
}
