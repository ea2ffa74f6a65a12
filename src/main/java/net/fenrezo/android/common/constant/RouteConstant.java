/*
 * String constants and one helper. Most constants hold a value equal to their own name, but
 * several hold a different string (a short camel-case word or a name without its prefix), so any
 * code that reads the raw string must match the value, not the constant's name. The only behaviour
 * is getSpaceId, which joins SPACE_PRE_PERSON and an id. Each value is distinct within the class,
 * so no two keys collide in one map or bundle.
 */
package net.fenrezo.android.common.constant;

public class RouteConstant {
    public static final String SPACE_PRE_PERSON = "8";

    /**
     * Builds "prefix:id" with String.format, e.g. id "1024" gives "8:1024". A null id is formatted
     * as the text "null", giving "8:null", and an empty id gives "8:" with nothing after the
     * colon.
     */
    public static String getSpaceId(String id) {
        return String.format("%s:%s", SPACE_PRE_PERSON, id);
    }

    /**
     * The first three source codes are numeric strings ("0", "1", "2"), while TYPE_FROM_SMART is a
     * word. Compare them with equals on the string, never by parsing to a number.
     */
    public static final String TYPE_FROM_TS = "0";
    public static final String TYPE_FROM_MANAGE = "1";
    public static final String TYPE_FROM_PARENT = "2";
    /** 智能辅导 */
    public static final String TYPE_FROM_SMART = "TYPE_FROM_SMART";

    /**
     * KEY_FROM_TYPE and FROM_TYPE are two separate strings, so a value stored under one is not
     * found under the other.
     */
    public static final String KEY_FROM_TYPE = "KEY_FROM_TYPE";
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    public static final String PARAM_STUDENT_ICON = "PARAM_STUDENT_ICON";
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_USER_NAME = "PARAM_USER_NAME";
    public static final String PARAM_USER_SCHOOL_NAME = "PARAM_USER_SCHOOL_NAME";
    public static final String PARAM_USER_ICON_URL = "PARAM_USER_ICON_URL";
    public static final String PARAM_ASID = "PARAM_ASID";
    public static final String PARAM_ASDID = "PARAM_ASDID";
    public static final String PARAM_FROM_SMART = "PARAM_FROM_SMART";
    public static final String PARAM_FROM_HOMEWORK = "PARAM_FROM_HOMEWORK";
    public static final String PARAM_HOME_WORK_STUDENT_LIST = "PARAM_HOME_WORK_STUDENT_LIST";
    public static final String PARAM_COMMON_ID = "PARAM_COMMON_ID";
    /**
     * The value drops the PARAM_ prefix that the constant name carries, as does the next constant.
     */
    public static final String PARAM_IS_JUMP_MAIN_PAGE = "IS_JUMP_MAIN_PAGE";
    public static final String PARAM_IS_JUMP_MAIN_POST_NEW = "IS_JUMP_MAIN_POST_NEW";
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_TYPE_CLASS_NAME = "PARAM_TYPE_CLASS_NAME";
    public static final String PARAM_TYPE_CCL_ID = "PARAM_TYPE_CCL_ID";
    /**
     * The value is the camel-case word "typeCode", not the constant's name.
     */
    public static final String PARAM_TRANSFER_PAGE_TYPE_CODE = "typeCode";
    public static final String PARAM_TYPE_SPACE_NAME = "PARAM_TYPE_SPACE_NAME";
    public static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";
    public static final String PARAM_SERVICE_NAME = "PARAM_SERVICE_NAME";
    public static final String PARAM_BUY_TEXT = "PARAM_BUY_TEXT";
    public static final String PARAM_VIP_TYPE = "PARAM_VIP_TYPE";
    public static final String PARAM_PRODUCT_LIST = "PARAM_PRODUCT_LIST";
    /**
     * SPACE_ID ("spaceId") and PARAM_TYPE_SPACE_ID hold different strings and are not
     * interchangeable.
     */
    public static final String SPACE_ID = "spaceId";
    public static final String PARAM_TYPE_SPACE_ID = "PARAM_TYPE_SPACE_ID";
    public static final String PARAM_TYPE_SUBJECT_NAME = "PARAM_TYPE_SUBJECT_NAME";
    public static final String MAIN_PAGE_SPACE_RECENT = "MainPageSpaceRecent";
    /**
     * The name says APP but the value says Vip. Only the value matters at run time.
     */
    public static final String USER_APP_CENTER = "UserVipCenter";
    public static final String SMART_COACH_ACTIVITY = "SmartCoachActivity";
    public static final String SMART_COACH_PRACTICE = "SmartCoachPractice";
    public static final String PARAM_TYPE_HEALTH_WEIGHT = "PARAM_TYPE_HEALTH_WEIGHT";
    public static final String PARAM_TYPE_HEALTH_HEIGHT = "PARAM_TYPE_HEALTH_HEIGHT";
    public static final String PARAM_TYPE_HEALTH_HEIGHT_IS_REAL = "PARAM_TYPE_HEALTH_HEIGHT_IS_REAL";
    public static final String PARAM_TYPE_HEALTH_SLEEP_MORNING = "PARAM_TYPE_HEALTH_SLEEP_MORNING";
    public static final String PARAM_TYPE_HEALTH_SLEEP_NIGHT = "PARAM_TYPE_HEALTH_SLEEP_NIGHT";
    /**
     * The four institution values have no PARAM_TYPE_ prefix. PSW_SETTING maps to a value spelled
     * with PAW, and that spelling must be kept exactly when matching.
     */
    public static final String PARAM_TYPE_INSTITUTION_MEMBER = "INSTITUTION_MEMBER";
    public static final String PARAM_TYPE_INSTITUTION_DUTY = "INSTITUTION_DUTY";
    public static final String PARAM_TYPE_INSTITUTION_GROUP = "INSTITUTION_GROUP";
    public static final String PARAM_TYPE_INSTITUTION_PSW_SETTING = "INSTITUTION_PAW_SETTING";
    public static final String PARAM_TYPE_TEACHER_NAME = "PARAM_TYPE_TEACHER_NAME";
    public static final String PARAM_TYPE_EXAM_EID = "PARAM_TYPE_EXAM_EID";
    public static final String PARAM_TYPE_EXAM_ENEID = "PARAM_TYPE_EXAM_ENEID";
    public static final String PARAM_TYPE_EXAM_SCHOOL_ID = "PARAM_TYPE_EXAM_SCHOOL_ID";
    public static final String PARAM_TYPE_EXAM_NAME = "PARAM_TYPE_EXAM_NAME";
    public static final String PARAM_TYPE_EXAM_TOTAL_TIME = "PARAM_TYPE_EXAM_TOTAL_TIME";
    public static final String PARAM_TYPE_EXAM_TOTAL_COUNT = "PARAM_TYPE_EXAM_TOTAL_COUNT";
    public static final String PARAM_TYPE_EXAM_MARK_STATUS = "PARAM_TYPE_EXAM_MARK_STATUS";
    public static final String PARAM_TYPE_EXAM_STUDENT_ID = "PARAM_TYPE_EXAM_STUDENT_ID";
    public static final String PARAM_TYPE_EXAM_STATUS = "PARAM_TYPE_EXAM_STATUS";
    public static final String PARAM_TYPE_EXAM_PAPER_TYPE = "PARAM_TYPE_EXAM_PAPER_TYPE";
    public static final String PARAM_TYPE_EXAM_FULL_SCORE = "PARAM_TYPE_EXAM_FULL_SCORE";
    public static final String PARAM_TYPE_EXAM_REMAIN_TIME = "PARAM_TYPE_EXAM_REMAIN_TIME";
    public static final String PARAM_TYPE_EXAM_SOURCE_TYPE = "PARAM_TYPE_EXAM_SOURCE_TYPE";

    public static final String PARAM_TYPE_EXAM_U_TYPE = "PARAM_TYPE_EXAM_U_TYPE";
    public static final String PARAM_TYPE_SHOW_OUT_TICKET = "PARAM_TYPE_SHOW_OUT_TICKET";
    public static final String PARAM_TYPE_SHOW_FACE_MANAGE = "PARAM_TYPE_SHOW_FACE_MANAGE";

    public static final String PARAM_TYPE_LIVE_ACTIVITY = "PARAM_TYPE_LIVE_ACTIVITY";
    public static final String PARAM_TYPE_LIVE_CLASS = "PARAM_TYPE_LIVE_CLASS";

    public static final String PARAM_TYPE_POST_FILE = "POST_FILE";

    public static final String MOUDLE_GROW_UP_LIST = "growUpList";
}
