/*
 * Business keys for red points. RedPointObserverHelper matches these strings against
 * RedPointInfo.businessKey, so a constant must equal the key that the server or
 * LocalRedPointManager uses. For example, a view bound with R_LOG and R_EXAM shows its dot when
 * either key is in the merged list.
 */
package net.fenrezo.android.common.redpoint;

/**
 * Only constants live here. Note that R_SELECT_COURSE holds the string R_COURSE, so anything
 * comparing raw strings must use R_COURSE, not the field name.
 */
public class RedPointConstant {


    /**
     * OA审批角标
     */
    public static final String R_APPROVAL = "R_APPROVAL";

    /**
     * 鸿运
     */
    public static final String R_BONUS = "R_BONUS";


    /**
     * 主讲答疑-右上角通知
     */
    public static final String RL_MESSAGE = "RL_MESSAGE";

    /**
     * 个人中心购买会务
     */
    public static final String R_INT = "R_INT";

    /**
     * 泛在消息-右上角通知
     */
    public static final String RL_NOTIFICATION_NORMAL = "RL_NOTIFICATION_NORMAL";

    /**
     * 教练-页面联动
     */
    public static final String R_COACH = "R_COACH";

    /**
     * 我的成就
     */
    public static final String R_ACHIEVE = "R_ACHIEVE";

    /**
     * 笔记红点
     */
    public static final String R_LOG = "R_LOG";


    /**
     * 评价（未评）
     */
    public static final String R_EVALUATION = "R_EVALUATION";

    /**
     * 学情分析
     */
    public static final String R_GROW = "R_GROW";

    /**
     * 签到
     */
    public static final String R_SIGN = "R_SIGN";

    /**
     * 我的课程表
     */
    public static final String R_SELECT_COURSE = "R_COURSE";

    /**
     * 成长中心-我的-笔记本-月考
     */
    public static final String R_EXAM = "R_EXAM";

    /**
     * 成长中心-我的-笔记本-我的作业
     */
    public static final String R_WORK = "R_WORK";

    /**
     * 云朵评价
     */
    public static final String R_EVA = "R_EVA";

    /**
     * 成长中心-我的-班级
     */
    public static final String R_FAMILY = "R_FAMILY";

    /**
     * 成长中心-我的-孩子
     */
    public static final String R_KIDS = "R_KIDS";

    /**
     * 热门
     */
    public static final String R_HOT = "R_HOT";

    /**
     * 云朵任务
     */
    public static final String RL_CLOUD_FLOWER_TASK = "RL_CLOUD_FLOWER_TASK";

    /**
     * 扫码添加智能设备
     */
    public static final String R_TO_DEVICE_MANAGE="R_TO_DEVICE_MANAGE";
}
