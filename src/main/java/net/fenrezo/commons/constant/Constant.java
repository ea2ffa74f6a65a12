/*
 * Shared constant codes for queue modes and priorities, upload states, file types, judgement
 * results, question types, post types and grades. The four nested annotations have SOURCE
 * retention, so they are dropped at compile time and only mark intent in source; they hold no
 * value lists of their own.
 */
package net.fenrezo.commons.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {
    // 队列模式
    public static final int FIFO = 0;
    public static final int FILO = 1;
    /**
     * A rate below 1, so a value scaled by it shrinks, e.g. 1.0 becomes 0.8.
     */
    public static final float VOICE_SLOW_RATE = 0.8f;
    // 队列中任务处理的优先级
    public static final int LOW = 0;
    public static final int HIGH = 1;
    public static final int UPLOAD_INIT = 0;
    public static final int UPLOAD_RUNNING = 1;
    public static final int UPLOAD_FINISH = 2;
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_ELSE = 2;

    public static final int USER_INIT_RESULT = 123;

    public static final int JUDGE_CORRECT = 1;
    public static final int JUDGE_WRONG = 0;
    /**
     * Distinct from the correct (1) and wrong (0) codes, so a result that was never judged cannot
     * be read as wrong.
     */
    public static final int JUDGE_NONE = -1;

    /**
     * The question type codes here start at 2 and run to 12; no code is defined for 0 or 1.
     */
    public static final int QUESTION_TYPE_JUDGE = 2;
    public static final int QUESTION_TYPE_FILL_TEXT = 3;
    public static final int QUESTION_TYPE_SUBJECTIVE = 4;
    public static final int QUESTION_TYPE_SPEAK = 5;
    public static final int QUESTION_TYPE_DISCUSS = 6;
    public static final int QUESTION_TYPE_SYNC_CLASS = 7;
    public static final int QUESTION_TYPE_LISTEN = 8;
    public static final int QUESTION_TYPE_PREP = 9;
    public static final int QUESTION_TYPE_EXTRA = 10;
    public static final int QUESTION_TYPE_SINGLE_SELECT = 11;
    public static final int QUESTION_TYPE_MULTI_SELECT = 12;

    /**
     * Post types are strings, so they must be compared with equals and not as ints.
     */
    public static final String CIRCLE_POST_TYPE_ENGLISH = "4";

    public static final String CIRCLE_POST_TYPE_SHARE = "5";

    public static final String SERVER_INPUT_TEXT = "<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[Space\\]";

    /**
     * Grade codes are strings of the numbers 10 to 12, not ints.
     */
    public static final String GRADE_HIGH_ONE = "10";
    public static final String GRADE_HIGH_TWO = "11";
    public static final String GRADE_HIGH_THREE = "12";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface QueueType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface JudgeStatus {

    }

    @Retention(RetentionPolicy.SOURCE)//有效范围为源码有效
    public @interface UploadStatus {

    }
}
