/*
 * String and int codes for homework assignment kinds, score and display types, question types,
 * cache and intent keys, practice states, and exam and homework type numbers. It adds one lookup
 * that turns a question-type number into its Chinese label. Several names share a value, so a
 * value alone cannot tell which meaning applies. HOME_WORK_SCORE_TYPE_WRONG and
 * HOME_WORK_SCORE_TYPE_NOT_CHECK are both "0", HOME_WORK_SCORE_TYPE_NOT_DO and
 * HOME_WORK_SCORE_TYPE_H are both "8", and HOME_WORK_TYPE_SYNC_CLASS and HOME_WORK_TYPE_GAME are
 * both 3.
 */
package net.fenrezo.android.common.constant;

public class HomeWorkConstant {

    /**
     * A compile-time constant, so its value is copied into every class that reads it; changing it
     * needs those classes recompiled.
     */
    public static final boolean IS_OPEN_LATEX = false;

    // 布置作业类型
    public static final String ASSIGN_HOMEWORK_SMART = "0";           // 智慧提分卡
    public static final String ASSIGN_HOMEWORK_QUESTION_BANK = "1";   // 智慧云题库
    public static final String ASSIGN_HOMEWORK_FLIP_CLASS = "2";      // 翻转作业
    public static final String ASSIGN_HOMEWORK_JIAOFU = "3";   // 教辅作业

    // 作业分数
    public static final String HOME_WORK_SCORE_TYPE_CORRECT = "1";// 智能批改正确
    /**
     * Same string as HOME_WORK_SCORE_TYPE_NOT_CHECK, so a "0" score cannot tell wrong from not yet
     * checked.
     */
    public static final String HOME_WORK_SCORE_TYPE_WRONG = "0";// 智能批改错误
    public static final String HOME_WORK_SCORE_TYPE_NOT_CHECK = "0";// 智能批改未批改

    // 未做分数
    public static final String HOME_WORK_SCORE_TYPE_NOT_DO = "8"; //未做
    // 作业展示类型
    public static final String HOME_WORK_SCORE_TYPE_A = "1";
    public static final String HOME_WORK_SCORE_TYPE_B = "2";
    public static final String HOME_WORK_SCORE_TYPE_C = "3";
    public static final String HOME_WORK_SCORE_TYPE_D = "4";
    public static final String HOME_WORK_SCORE_TYPE_E = "5";
    public static final String HOME_WORK_SCORE_TYPE_F = "6";
    public static final String HOME_WORK_SCORE_TYPE_G = "7";
    public static final String HOME_WORK_SCORE_TYPE_H = "8";

    // 题目类型
    public static final String QUESTION_TYPE_SUB = "1";// 主观题
    public static final String QUESTION_TYPE_OBJ = "2";// 客观题

    // 习题库来源
    public static final String BANK_TYPE_XL = "1";

    // 作业分数
    public static final String SCORE_A = "A";
    public static final String SCORE_B = "B";
    public static final String SCORE_C = "C";
    public static final String SCORE_D = "D";

    // 教辅模式下的作业分数
    public static final String SCORE_RIGHT = "正确";
    public static final String SCORE_WRONG = "错误";
    public static final String SCORE_UN_DO = "未做";
    public static final String SCORE_UN_CORRECT = "未改";

    /**
     * Literal markers that appear in text from the server; they are matched as plain text, with no
     * escaping needed outside a regular expression.
     */
    public static final String SERVER_INPUT_TAG = "[Space]";// 后端输入空格的标志
    public static final String SERVER_INPUT_G_TAG = "[SpaceG]";// 后端标记空格的标志

    // 缓存 key
    public static final String CACHE_KEY_DB_VERSION = "CACHE_KEY_DB_VERSION";
    public static final String CACHE_KEY_CLASS = "CACHE_KEY_CLASS";
    public static final String CACHE_KEY_SUBJECT = "CACHE_KEY_SUBJECT";
    public static final String CACHE_KEY_WORK_TYPE = "CACHE_KEY_WORK_TYPE";

    // 练一练参数 key
    public static final String KEY_WORKID = "KEY_WORKID";
    public static final String KEY_COACHTYPE = "KEY_COACHTYPE";

    public static final String KEY_SUBJECTID = "KEY_SUBJECTID";
    public static final String KEY_QUESTNUM = "KEY_QUESTNUM";

    // 挑战题完成状态
    public static final String CHALLENGE_QUESTION_STATUS_COMPLETE = "1";

    // 批改反馈下状态
    public static final int STATE_FINISHED = 1;
    public static final int STATE_UNFINISHED = 0;

    /**
     * Shares 1 with STATE_FINISHED, so the two flags must be read from different fields.
     */
    public static final int STATE_OUT_DATE = 1;

    // 提交作业数据状态
    public static final int SUBMIT_WORK_IN_DATA = 1;
    public static final int SUBMIT_WORK_OUT_DATA = 2;

    // 文件学情类型
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_ELSE = 2;

    // 布置作业推荐资源个数
    public static final int SUGGEST_RESOURCE_SIZE = 9;

    /**
     * Display text whose leading 99 matches MAX_PRACTICE_TIME, with a plus sign appended.
     */
    public static final String MAX_PRACTICE_TIME_PLUS = "99:00:00+";

    /**
     * A long with the same 99 as the display string above.
     */
    public static final long MAX_PRACTICE_TIME = 99;

    public static final String ACTION_ALERT_UNSUBMIT_STUDENT = "ACTION_ALERT_UNSUBMIT_STUDENT";// 提醒未交学生列表

    public static final String ACTION_OPEN_EDIT_COMMENT_DIALOG = "ACTION_OPEN_EDIT_COMMENT_DIALOG";

    public static final int EXAM_TYPE_WEEK = 1; //周考
    public static final int EXAM_TYPE_UNIT = 2; //单元考
    public static final int EXAM_TYPE_MONTH = 3; //月考
    public static final int EXAM_TYPE_MID_TERM = 4; //中考
    public static final int EXAM_TYPE_FINAL_TERM = 5; //期末考
    public static final int EXAM_TYPE_MOCK = 6; //模拟考

    public static final int HOME_WORK_TYPE_PREP = 1;  //预习
    public static final int HOME_WORK_TYPE_SYNC = 2;  //同步练习
    public static final int HOME_WORK_TYPE_SYNC_CLASS = 3; //同步课堂
    /**
     * Same value as HOME_WORK_TYPE_SYNC_CLASS, so type 3 matches both names.
     */
    public static final int HOME_WORK_TYPE_GAME = 3;
    public static final int HOME_WORK_TYPE_SPEAK = 4;
    public static final int HOME_WORK_TYPE_LISTEN = 5;
    public static final int HOME_WORK_TYPE_EXTRA_LESSON = 6; //课外拓展
    public static final int HOME_WORK_TYPE_REVERT_LESSON = 7; //反转课堂
    public static final int HOME_WORK_TYPE_IN_LESSON = 8; //课堂练习
    public static final int HOME_WORK_TYPE_FAMIlY = 9; //在家教
    public static final int HOME_WORK_TYPE_COACH = 10; //练一练模式
    public static final int HOME_WORK_SMART_HOMEWORK = 11; //智慧提分卡
    public static final int HOME_WORK_TYPE_WRONG = 12;
    public static final int HOME_WORK_FAST_HOMEWORK = 13;
    /**
     * -1 lies outside the positive type numbers and marks a homeworkId that is not of the smart
     * score-card type.
     */
    public static final int HOME_WORK_NOT_SMART_HOMEWORK = -1; //非智慧提分卡类型的homeworkId
    public static final int HOME_WORK_TYPE_JIAOFU = 14; //教辅作业





    /**
     * Coach states run 0 to 3; 3 comes after the finished state even though it means not started.
     */
    public static final int STATUS_COACH_OVERDUE = 0;  //练一练超时
    public static final int STATUS_COACH_UNFINISH = 1; //练一练未完成
    public static final int STATUS_COACH_FINISH = 2;  //练一练完成
    public static final int STATUS_COACH_UN_START = 3;  //未开始


    /**
     * 获取 发布 的 智慧提分卡 的 附加题
     */
    public static String getCreateQuestionType(int type) {
        // Any type without a case, such as 1 or 7 to 10, returns the empty string, never null.
        // Example: 11 gives "单选题" and 1 gives "".
        String result = "";
        switch (type) {
            case 2://判断题
                result = "判断题";
                break;
            case 3://填空题
                result = "填空题";
                break;
            case 4://主观题
                result = "主观题";
                break;
            case 5://英语题
                result = "英语题";
                break;
            case 6://翻转课堂讨论题
                result = "翻转课堂讨论题";
                break;
            case 11://单选题
                result = "单选题";
                break;
            case 12://多选题
                result = "多选题";
                break;
        }
        return result;
    }


}
