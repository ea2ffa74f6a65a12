/*
 * Integer codes for exam paper kinds, exam and student states, result statuses, union-exam levels,
 * marking progress and rankings. It also holds the answer marks for judgement questions, intent
 * keys, and three helpers that test these codes. Several names share a value: EXAM_UNDER_LINE and
 * EXAM_HAS_START are both 2, and EXAM_RESULT_STATUS_UN_UPLOAD and EXAM_RESULT_OUT are both 5. A
 * value alone therefore cannot say which meaning applies, and one switch cannot list both names of
 * a pair as separate cases.
 */
package net.fenrezo.android.common.constant;

public class ExamConstants {

    public static final int EXAM_TYPE_NO_PAPER = 0;
    public static final int EXAM_TYPE_HAS_PAPER = 1;

    //考试未发卷状态
    public static final int EXAM_WAIT_UPLOAD = 7;//等待上传答题卡
    public static final int EXAM_WAIT_CHECK = 8;//等待结果出来
    public static final int EXAM_WAIT_WRITE_IN = 4;//等待填报

    //考试状态

    public static final int EXAM_IN_LINE = 1;//正在考试
    /**
     * Same value as EXAM_HAS_START, so any check for 2 matches both states.
     */
    public static final int EXAM_UNDER_LINE = 2;//考试结束
    public static final int EXAM_HAS_START = 2;//考试已开始
    public static final int EXAM_BEFORE = 3;//考试前


    //考试结果身份状态

    public static final int EXAM_RESULT_STATUS_JOIN = 1;//参加考试了
    public static final int EXAM_RESULT_STATUS_ABSENT = 2;//缺考了

    //学生不同组考试状态

    public static final int EXAM_STU_IN = 1;//正在参加中
    public static final int EXAM_STU_HAS_START = 2;//可参加
    public static final int EXAM_STU_BEFORE = 3;//等待统考开启
    public static final int EXAM_STU_FINISH_WITHOUT_ANSWER = 4;//已结束未填报答案
    public static final int EXAM_STU_FINISH_WITH_ANSWER = 5;//已完成
    public static final int EXAM_STU_NOT_JOIN = 6;//未参加统计
    public static final int EXAM_STU_NOT_RESULT_OUT = 7;//无结果

    //考试与参加考试的人员状态
    public static final int EXAM_RESULT_STATUS_WAIT_ADD = 3;//等待考试信息录入阅卷老师人员状态
    public static final int EXAM_RESULT_STATUS_UN_MARK = 4;//考试信息阅卷老师已阅卷
    public static final int EXAM_RESULT_STATUS_UN_UPLOAD = 5;//等待参考人员上传答题卡
    /**
     * Shares 5 with EXAM_RESULT_STATUS_UN_UPLOAD.
     */
    public static final int EXAM_RESULT_OUT = 5;//考试结果已出
    public static final int EXAM_RESULT_STATISTIC_ING = 6;//考试结果后端跑任务中

    //联考学校身份状态

    public static final int EXAM_U_TYPE_NOT_UNION = 1;//非联考学校
    public static final int EXAM_U_TYPE_SCHOOL = 2;//联考学校
    public static final int EXAM_U_TYPE_AREA = 3;//区
    public static final int EXAM_U_TYPE_CITY = 4;
    public static final int EXAM_U_TYPE_PROVINCE = 5;
    public static final int EXAM_U_TYPE_COUNTRY = 6;

    //考试不同阅卷状态

    public static final int EXAM_MARK_STATUS_UN_LOADED = 0;//未加载过
    /**
     * The four marking states run from 0 to 3 in order; isExamGetStatistic tests for the last one,
     * 3.
     */
    public static final int EXAM_MARK_STATUS_LOADED = 1;//未检查过单科同卷
    public static final int EXAM_MARK_STATUS_CHECKED = 2;//已经检查单科同卷
    public static final int EXAM_MARK_STATUS_GET_STATISTIC = 3;//成功获取统计图

    //学生不同排名状态

    public static final int EXAM_RANKING_NO_RANK = 0;//不显示
    public static final int EXAM_RANKING_1 = 1;//单科第一
    public static final int EXAM_RANKING_2 = 2;//单科第二
    public static final int EXAM_RANKING_3 = 3;//单科第三

    //学生在不同联考等级下的排名状态

    public static final int EXAM_STUDENT_RANK_STATE_CLASS = 2;//班级排名
    public static final int EXAM_STUDENT_RANK_STATE_SCHOOL = 3;//学校排名
    public static final int EXAM_STUDENT_RANK_STATE_AREA = 4;//区排名

    /**
     * 后台转换规则 考试结果页学生类前人员状态
     */

    public static final int EXAM_STUDENT_STATUS_TO_ABSENT = 0;//后台转标识，学生在考试中缺考
    public static final int EXAM_STUDENT_STATUS_TO_UN_LOAD = 1;//等待人员列表人

    /**
     * -1 marks a student outside the union list, apart from the 0 and 1 used for students inside
     * it.
     */
    public static final int EXAM_LIST_STU_UNJION = -1;//不在联考列表中
    public static final int EXAM_LIST_STU_UNADD = 0;// 在联考列表中未添加
    public static final int EXAM_LIST_STU_ADDED = 1;//在联考列表中已添加

    //判断

    public static final String EXAM_QUESTION_JUDGE_RIGHT_STR = "√";
    /**
     * The wrong mark is the letter X, while the right mark is the check sign.
     */
    public static final String EXAM_QUESTION_JUDGE_WRONG_STR = "X";
    public static final String EXAM_QUESTION_JUDGE_RIGHT_CH = "正确";
    public static final String EXAM_QUESTION_JUDGE_WRONG_CH = "错误";

    public static final String PARAM_ENEID = "PARAM_ENEID";
    public static final String PARAM_EXAM_ID = "PARAM_EXAM_ID";


    /**
     * @param points       学生在不同联考类型下的状态
     * @param mutexMark    是否拥有单科同卷
     * @param mutexTeam    是否拥有单课联考
     * @param totalGotRank 班级最后得到的名次
     * @return 是否获取了单科统计图
     */

    public static boolean isExamGetStatistic(int points, int mutexMark, int mutexTeam, int totalGotRank) {
        // Valid when the team flag is 1 and the marking status is 3, or when points is exactly 5,
        // whatever the other two flags are. The rank must also be above 0. Example: points 5,
        // mutexMark 0, mutexTeam 0, totalGotRank 3 gives true; the same values with totalGotRank 0
        // give false.
        boolean valid = (mutexTeam == 1 && mutexMark == EXAM_MARK_STATUS_GET_STATISTIC) || points == 5;
        if (totalGotRank > 0 && valid) {
            return true;
        }
        return false;
    }

    /**
     * 考试状态
     *
     * @param paperId    是否有无试卷
     */
    public static boolean isExamStatusBeforeOrHasStartOrNoStu(int examStatus, int paperId) {
        // True for status 3 or status 2 whatever the paper is, or whenever paperId is 0. Because
        // EXAM_HAS_START equals EXAM_UNDER_LINE, an ended exam with status 2 also passes. Example:
        // examStatus 1 with paperId 0 gives true; examStatus 1 with paperId 7 gives false.
        if (examStatus == ExamConstants.EXAM_BEFORE || examStatus == ExamConstants.EXAM_HAS_START || paperId == 0) {
            return true;
        }
        return false;
    }

    public static boolean isGoToScoreInput(int status) {
        // Only status 4, waiting for score entry, leads to score input.
        return status == ExamConstants.EXAM_WAIT_WRITE_IN;
    }


}
