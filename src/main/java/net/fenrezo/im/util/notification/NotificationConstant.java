/*
 * Holds the shared constants for sending notifications: action strings, integer codes for the send
 * target types, school role codes, list positions, and the labels used as group names when picking
 * targets. NotificationUtil switches on the target codes and on these labels to choose a
 * presenter.
 */
package net.fenrezo.im.util.notification;

public final class NotificationConstant {
    private NotificationConstant(){

    }
    public static final String ACTION_SEARCH = "ACTION_SEARCH";
    public static final String ACTION_SHOW = "ACTION_SHOW";

    /**
     * 按是否是个人 判断方法
     */
    public static boolean isTargetTypePerson(int type) {
        // Teacher (0), staff (1) and student (3) count as individual targets, while school (2) and
        // class (4) do not, so isTargetTypePerson(4) returns false.
        return type == SEND_TARGET_TEACHER || type == SEND_TARGET_EDU_STAFF || type == SEND_TARGET_STUDENT;
    }


    //教育人士
    public static final int SEND_TARGET_TEACHER = 0;
    public static final int SEND_TARGET_EDU_STAFF = 1;
    public static final int SEND_TARGET_SCHOOL = 2;
    //学生
    public static final int SEND_TARGET_STUDENT = 3;
    public static final int SEND_TARGET_CLASS = 4;

    public static final int NOTIFICATION_SCHOOL_TYPE_ADMINISTRATIVE = 1;   // 行政老师
    public static final int NOTIFICATION_SCHOOL_TYPE_DIRECTOR = 2;         //教研主任
    public static final int NOTIFICATION_SCHOOL_TYPE_HEADMAN = 3;          //科组长

    //最高级列表 position
    public static final int TARGET_GROUP_MAX_POSITION = 0;
    public static final int TARGET_GROUP_STUDENT_CLASS_POSITION = 1;

    //教育人士
    public static final String TARGET_TEACHER_GROUP_BY_SUBJECT = "按科目选";
    public static final String TARGET_TEACHER_GROUP_BY_GRADE = "按年级选";
    public static final String TARGET_TEACHER_GROUP_BY_DUTY = "按职务选";
    public static final String TARGET_TEACHER_GROUP_BY_RESEARCH = "教研组";
    public static final String TARGET_TEACHER_TEACHING_RESEARCH = "学校教研";

    //职工
    public static final String TARGET_STAFF_GROUP_BY_DEPARTMENT = "按部门选";
    /**
     * This holds the same text as TARGET_TEACHER_GROUP_BY_DUTY. The two do not clash because
     * NotificationUtil compares each one inside a separate switch for its own target type.
     */
    public static final String TARGET_STAFF_GROUP_BY_DUTY = "按职务选";

    //班级
    public static final String TARGET_STUDENT_GROUP_BY_TEACHCLASS = "任课班级";
    public static final String TARGET_STUDENT_GROUP_BY_CLASSLIST = "按班级选";

}
