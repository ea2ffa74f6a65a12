/*
 * Two sets of codes. The string codes "0" to "39" are each distinct, and one further code is a
 * word rather than a number. The separate int constants 1 to 5 form their own numbering. An int
 * code and a string code with the same digits are different values and must not be compared with
 * each other.
 */
package net.fenrezo.android.common.constant;

public class TransferConstant {
    public static final String HEALTH_RECORD = "0";
    /**
     * Values do not follow declaration order: WRONG_COACH_PARENT is "2" and SMART_COACH_PARENT is
     * "1". Check the value itself before adding or reordering codes.
     */
    public static final String WRONG_COACH_PARENT = "2";
    public static final String SMART_COACH_PARENT = "1";
    public static final String GROW_RECORD = "3";
    public static final String WRONG_COACH_STUDENT = "4";
    public static final String SMART_COACH_STUDENT = "5";
    public static final String STUDENT_OR_TEACHER_CHECK_ON = "6";
    public static final String QUALITY_EVAL_STUDENT = "7";
    public static final String NOTICE_TEACHER = "8";
    public static final String APPLY_NORMAL = "9";
    public static final String APPLY_CHECK_ON = "10";
    public static final String APPLY_FINANCE = "11";
    public static final String APPLY_LOG = "12";
    public static final String PUBLISH_HOMEWORK = "13";
    public static final String TEACH_DESIGN = "14";

    public static final String PERSON_SPACE = "15";
    public static final String INSTITUTION_MANAGE = "16";
    public static final String INSTITUTION_NOTICE = "17";
    public static final String INSTITUTION_SPACE = "18";
    public static final String SCHOOL_NOTICE = "19";
    public static final String SCHOOL_SPACE = "20";
    public static final String QUALITY_EVAL_PARENT = "21";
    public static final String MANAGER_CHECK_ON = "22";
    public static final String GUARD_OUT_TICKET = "23";
    public static final String SCHOOL_LIVE_BROADCAST = "24";
    public static final String EXAM = "25";
    public static final String WALL_WARNING = "26";
    public static final String INVESTIGATION_VOTE = "27";
    public static final String FIELD_ORDER = "28";
    public static final String EQUIPMENT_ORDER = "29";
    public static final String FILE_RECEIPT_DISPATCH_CAN_ORDER = "30";
    public static final String WRONG_COACH_LARGE_DATA = "31";

    public static final String RESOURCE_CENTER = "32";
    public static final String QUALITY_EVAL_TEACHER = "33";
    public static final String LESSON_GIVING = "34";
    public static final String EXAM_JIAOWU = "35";
    public static final String FILE_RECEIPT_DISPATCH_NOT_ORDER = "36";
    public static final String SELECT_COURSE = "37";
    public static final String TEACH_DESIGN_MANAGE = "38";
    public static final String HOMEWORK_MANAGE = "39";

    /**
     * 无限大陆
     */
    public static final String ENDLESS_CONTINENT_ENTRY = "ENDLESS_CONTINENT_ENTRY";

    /**
     * This flag shares the number 1 with TRANSFER_ORDER_TYPE_FILE_RECEIPT_DISPATCH. They belong to
     * different sets and mean nothing to each other.
     */
    public static final int RED_POINT_FLAG_OUT_TICKET = 1;

    /**
     * The order types run 1 to 5 and are unrelated to the string codes. For example, FIELD_ORDER
     * is "28" here but 3 as an order type.
     */
    public static final int TRANSFER_ORDER_TYPE_FILE_RECEIPT_DISPATCH = 1;

    public static final int TRANSFER_ORDER_TYPE_INVESTIGATION_VOTE = 2;

    public static final int TRANSFER_ORDER_TYPE_FIELD_ORDER = 3;

    public static final int TRANSFER_ORDER_TYPE_EQUIPMENT_ORDER = 4;

    /**
     * 错题辅导大数据
     */
    public static final int TRANSFER_ORDER_TYPE_WRONG_COACH_LARGE_DATA = 5;
}
