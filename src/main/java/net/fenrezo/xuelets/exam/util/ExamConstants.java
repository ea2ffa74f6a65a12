/*
 * Integer and string codes for exams: types, student and result statuses, rankings, rank scopes,
 * exam-list membership, marking states, union-exam types, run phases and waiting states, plus
 * right and wrong judge-answer text. The class holds only static final values and no logic.
 */
package net.fenrezo.xuelets.exam.util;

public class ExamConstants {


    public static final int EXAM_TYPE_HAS_PAPER = 1; //有试卷考试
    public static final int EXAM_TYPE_NO_PAPER = 0; //无试卷考试

    public static final int EXAM_STUDENT_STATUS_TO_ABSENT = 0; //学生缺考
    public static final int EXAM_STUDENT_STATUS_TO_UN_LOAD = 1; //学生参加考试但未录入成绩

    public static final int EXAM_RANKING_1 = 1; //排名第一
    public static final int EXAM_RANKING_2 = 2; //排名第二
    public static final int EXAM_RANKING_3 = 3; //排名第三
    public static final int EXAM_RANKING_NO_RANK = 0; //非前三名

    public static final int EXAM_RESULT_STATUS_JOIN = 1; //参加考试
    public static final int EXAM_RESULT_STATUS_ABSENT = 2; //缺考
    public static final int EXAM_RESULT_STATUS_WAIT_ADD = 3; //待录入成绩
    public static final int EXAM_RESULT_STATUS_UN_MARK = 4; //待批阅
    public static final int EXAM_RESULT_STATUS_UN_UPLOAD = 5; //待上传
    /**
     * Shares the value 5 with EXAM_RESULT_STATUS_UN_UPLOAD, so a result code of 5 compares equal
     * to both constants.
     */
    public static final int EXAM_RESULT_OUT = 5;
    public static final int EXAM_RESULT_STATISTIC_ING = 6; //统计中

    /**
     * Each judgment has two text forms, a symbol and a Chinese word.
     */
    public static final String EXAM_QUESTION_JUDGE_RIGHT_STR = "√"; //正确字符串
    public static final String EXAM_QUESTION_JUDGE_RIGHT_CH = "正确"; //正确汉字
    public static final String EXAM_QUESTION_JUDGE_WRONG_STR = "X"; //错误字符串
    public static final String EXAM_QUESTION_JUDGE_WRONG_CH = "错误"; //错误汉字

    public static final int EXAM_STUDENT_RANK_STATE_CLASS = 2; //班级排名
    public static final int EXAM_STUDENT_RANK_STATE_SCHOOL = 3; //学校排名
    public static final int EXAM_STUDENT_RANK_STATE_AREA = 4; //地区排名

    public static final int EXAM_LIST_STU_UNJION = -1;  // 未关联到学生
    public static final int EXAM_LIST_STU_UNADD = 0;  // 未添加到考试列表
    public static final int EXAM_LIST_STU_ADDED = 1;  // 已经添加到考试列表

    public static final int EXAM_MARK_STATUS_UN_LOADED = 0;  // 待批阅状态
    public static final int EXAM_MARK_STATUS_LOADED = 1;  // 已批阅状态
    public static final int EXAM_MARK_STATUS_GET_STATISTIC = 2;  // 正在获取统计状态


    public static final int EXAM_U_TYPE_NOT_UNION = 1;  // 不联考
    public static final int EXAM_U_TYPE_SCHOOL = 2; // 校内联考
    public static final int EXAM_U_TYPE_AREA = 3; // 区域联考


    /**
     * Phase codes are not in time order: before-start is 3, online is 1 and offline is 2.
     * EXAM_HAS_START reuses 2, so an offline phase and a started exam compare equal.
     */
    public static final int EXAM_BEFORE = 3; // 考试运行在开考前
    public static final int EXAM_IN_LINE = 1; // 考试运行在线上阶段
    public static final int EXAM_UNDER_LINE = 2; // 考试运行在线下阶段
    public static final int EXAM_HAS_START = 2; // 考试已经开始

    /**
     * Both string values equal their own constant names.
     */
    public static final String PARAM_ENEID = "PARAM_ENEID";
    public static final String PARAM_EXAM_ID = "PARAM_EXAM_ID"; // 考试id


    /**
     * These waiting codes (4, 7, 8) form a separate set from EXAM_RESULT_STATUS_*, where 3 means
     * waiting for score entry and 5 means waiting for upload.
     */
    public static final int EXAM_WAIT_WRITE_IN = 4; // 待录入成绩
    public static final int EXAM_WAIT_UPLOAD = 7; // 待上传
    public static final int EXAM_WAIT_CHECK = 8; // 待审批


}
