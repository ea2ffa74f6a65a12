/*
 * Shared constants for the contact screens: string keys under which contact and group values are
 * passed around, result codes returned when editing finishes, a group chat size limit, list-type
 * codes and role codes for contacts. The keys are plain strings, so both the writer and the reader
 * must use the same constant.
 */
package net.fenrezo.im.constant;

public class ContactConstant {

    /**
     * Each key except CONTACT_GROUP_DATA_HELPER has a value equal to its own name.
     */
    public static final String CONTACT_GROUP_DATA_HELPER = "ConstantsGroupDataHelper";
    public static final String CONTACT_GROUP_ID = "CONTACT_GROUP_ID";
    public static final String CONTACT_GROUP_IDS = "CONTACT_GROUP_IDS";
    public static final String PARAM_CONTACT_GROUP = "PARAM_CONTACT_GROUP";
    public static final String CONTACT_TYPE = "CONTACT_TYPE";
    public static final String TEACHER_CLASS_CHECK_IDS = "TEACHER_CLASS_CHECK_IDS";
    public static final String IS_ADD_GROUP = "IS_ADD_GROUP";
    public static final String TEACHER_CLASS_GROUPS = "TEACHER_CLASS_GROUPS";
    public static final String CONTACT_GROUP_NAME = "CONTACT_GROUP_NAME";
    public static final String CONTACT_GROUP_DELETE = "CONTACT_GROUP_DELETE";
    public static final String CONTACT_GROUP_TYPE = "CONTACT_GROUP_TYPE";

    //编辑完成点确定的状态码
    public static final int RESULT_DATA_CHANGE = 1000;
    /**
     * These sit right after RESULT_DATA_CHANGE (1000), so the three edit results are 1000, 1001
     * and 1002.
     */
    public static final int RESULT_MEMBER_DELETE = 1001;
    public static final int RESULT_MEMBER_ADD = 1002;

    //群聊人数上限
    public static final int GROUP_CHAT_MAX_COUNT = 200;

    /**
     * List-type codes run 321 to 326, except TYPE_DEFAULT, which is 333; TYPE_FROM_SHARE (326) is
     * declared after it but belongs to the same run.
     */
    public static final int TYPE_WORK_MATE_LIST = 321;
    public static final int TYPE_CONTACT_LIST = 322;
    public static final int TYPE_GROUP_CHAT_MEMBERS = 323;
    public static final int TYPE_CONTACT_SUB_GROUP = 324;
    public static final int TYPE_CONTACT_CHAT_GROUP = 325;
    public static final int TYPE_DEFAULT = 333;
    public static final int TYPE_FROM_SHARE = 326;

    /**
     * Result code for the teacher class selection; it is separate from the 1000-range edit
     * results.
     */
    public static final int TEACHER_CLASS_SELECT_RESULT = 100;

    //角色类型，
    public static final int ALL = 0;
    public static final int CONTACT_TEACHER = 1;    //老师
    public static final int CONTACT_CLASSMATE = 2;  //同学
    public static final int CONTACT_FAMILY = 3;     //亲属
    public static final int CONTACT_PARENT = 4;     //家长
    public static final int CONTACT_WOKE_MATE = 5;     //工作伙伴
    public static final int CONTACT_STUDENT = 6;     //学生


    //群聊
    public static final int CONTACT_GROUP = 7;

    /**
     * 8 follows the group chat code and is distinct from every role and group code above.
     */
    public static final int CUSTOM_CONTACT_SPACE = 8;

}
