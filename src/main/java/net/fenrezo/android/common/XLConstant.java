/*
 * Holds shared constant codes for question types, yes/no flags, app types, task state, priority,
 * queue order, positions and quality evaluation. Two lookup methods turn a question-type code,
 * given as a string or an int, into its Chinese display label.
 */
package net.fenrezo.android.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.tools.ConvertUtil;

public class XLConstant {
    /**
     * Some codes share a value: OBJECTIVE and JUDGE are both 2, DISCUSS and REVERT both 6, SMART
     * and SINGLE_SELECT both 11. A code alone cannot tell these pairs apart, and
     * getQuestionTypeText gives 2, 6 and 11 the judge, flipped-class and single-choice labels.
     */
    public static final int QUESTION_TYPE_ALL = 0;//全部题目
    public static final int QUESTION_TYPE_OBJECTIVE = 2;//客观题
    public static final int QUESTION_TYPE_TO_ENGLISH = 53;//中译英
    public static final int QUESTION_TYPE_TO_CHINESE = 54;//英译中
    public static final int QUESTION_TYPE_SUBJETIVE = 1;//主观题
    public static final int QUESTION_TYPE_JUDGE = 2;//判断题
    public static final int QUESTION_TYPE_FILL_TEXT = 3;//填空题
    public static final int QUESTION_TYPE_SUBJECTIVE = 4;//主观题
    public static final int QUESTION_TYPE_ENGLISH = 5;//英语题
    public static final int QUESTION_TYPE_DISCUSS = 6;//讨论题
    public static final int QUESTION_TYPE_REVERT = 6;//翻转课堂
    public static final int QUESTION_TYPE_SYNC_CLASS = 7;//同步课堂
    public static final int QUESTION_TYPE_PREP = 9;//小编提示
    public static final int QUESTION_TYPE_SMART = 11;//智能题型
    public static final int QUESTION_TYPE_SINGLE_SELECT = 11;//单选题
    public static final int QUESTION_TYPE_MULTI_SELECT = 12;//多选题
    public static final int QUESTION_TYPE_GAME = 101;//游戏
    public static final int QUESTION_TYPE_EXTRA = 999;//课外作业
    public static final int QUESTION_TYPE_LISTEN = 52;//听力
    public static final int QUESTION_TYPE_SPEAK = 51;//口语

    /**
     * Read as a regular expression, the part after the pipe matches the blank markers [Space] and
     * [SpaceG]. SERVER_LATEX_INPUT_TEXT is the literal [SpaceG] form.
     */
    public static final String SERVER_INPUT_TEXT = "<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]";
    public static final String SERVER_LATEX_INPUT_TEXT = "[SpaceG]";
    public static final String YES_STR = "1";
    public static final String NO_STR = "0";
    public static final int YES_INT = 1;
    public static final int NO_INT = 0;
    public static final float GOLD_RATE = 0.618f;
    public static final String RMB_SYMBOL = "¥";
    public static final String APP_TYPE_TEACHER_STUDENT = "1";//老师学生端
    public static final String APP_TYPE_EDUCATION_MANAGER = "2";//教育经纪管理
    public static final String APP_TYPE_PARENT = "3";//家长
    public static final String APP_TYPE_XIAO_BU = "7";
    /**
     * Divide a byte count by this to get megabytes, e.g. 5242880 / 1048576 = 5; with int
     * arithmetic the remainder is dropped.
     */
    public static final int BYTES_TO_MB_UNIT = 1024 * 1024;
    public static final int QUERY_PAGE_SIZE = 20;

    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int PAUSE = 2;
    public static final int FINISH = 3;

    /**
     * Source retention means this empty marker is discarded at compile time and does not check
     * that a value lies in IDLE to FINISH.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionState {
    }

    public static final int LOW = 0;
    public static final int HIGH = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
    }

    public static final int FIFO = 0;
    public static final int FILO = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface QueueType {
    }

    //左上右下
    public static final int POS_LEFT = 0;
    public static final int POS_TOP = 1;
    public static final int POS_RIGHT = 2;
    public static final int POS_BOTTOM = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PositionType {
    }

    /**
     * Interface fields are implicitly public static final; STATE values run 1 to 3 and METHOD_TYPE
     * values 2 to 4.
     */
    public interface QualityEval {
        //正在上传，待结课，已结课
        int STATE_PRE = 1;
        int STATE_ING = 2;
        int STATE_FIN = 3;

        int METHOD_TYPE_SELF = 2;
        int METHOD_TYPE_EACH = 3;
        int METHOD_TYPE_PARENT = 4;
    }

    //分别用于打开直播、作业监视
    public static final String OPEN_CODE_LIVE_VIDEO = "101002";
    public static final String OPEN_CODE_WALL_MONITOR = "101001";

    /**
     * Parses the string with ConvertUtil.toInt and delegates, so both overloads give the same
     * label for the same code.
     */
    public static String getQuestionTypeText(String questionType) {
        int type = ConvertUtil.toInt(questionType);
        return getQuestionTypeText(type);
    }

    /**
     * Maps eleven codes to labels; any other code, such as 0, 1, 5, 7, 9 or 101, falls to default
     * and yields an empty string. For example, 53 gives 中译英 and 101 gives "".
     */
    public static String getQuestionTypeText(int questionType) {
        switch (questionType) {
            case XLConstant.QUESTION_TYPE_SINGLE_SELECT:
                return "单选题";
            case XLConstant.QUESTION_TYPE_MULTI_SELECT:
                return "多选题";
            case XLConstant.QUESTION_TYPE_JUDGE:
                return "判断题";
            case XLConstant.QUESTION_TYPE_FILL_TEXT:
                return "填空题";
            case XLConstant.QUESTION_TYPE_SUBJECTIVE:
                return "主观题";
            case XLConstant.QUESTION_TYPE_REVERT:
                return "翻转课堂";
            case XLConstant.QUESTION_TYPE_LISTEN:
                return "听力题";
            case XLConstant.QUESTION_TYPE_SPEAK:
                return "口语题";
            case XLConstant.QUESTION_TYPE_TO_CHINESE:
                return "英译中";
            case XLConstant.QUESTION_TYPE_TO_ENGLISH:
                return "中译英";
            case XLConstant.QUESTION_TYPE_EXTRA:
                return "课外作业";
            default:
                return "";
        }

    }
}
