/*
 * Answers teaching-permission questions for the logged-in user by mapping each feature check to a
 * code from CodeConfig and asking UserLimitManager about the synced authority list. Users who are
 * school managers or education managers skip the list: every boolean check that goes through has
 * or hasAll returns true for them, and the grade and subject limit lookups return null. Several
 * checks also depend on which app is running. In the Jiaowu app they need the matching code, in
 * the Teach app they are granted without one, and in any other app they are false. All methods are
 * static and hold no state.
 */
package net.fenrezo.android.common.login;

import java.util.ArrayList;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;

public final class TeachAuthUtil {
    private TeachAuthUtil() {

    }

    /**
     * The APP_LOGIN code is required only when the app type setting equals "2" and the user has a
     * school role. For every other app type or role, login is allowed. Whitelisted users still
     * pass, because has returns true for them.
     */
    static boolean canLoginApp() {
        if (CommonUtil.equals(SettingUtil.getAppType(), "2")
                && LoginManager.getInstance().isSchoolRole()) {
            return has(CodeConfig.APP_LOGIN);
        }
        return true;
    }

    public static boolean hasNotifyManage() {
        return has(CodeConfig.NOTIFY_MANAGE);
    }

    /**
     * True when any one of the three push codes is held, so holding only PUSH_NOTIFY_HEADMAN is
     * enough.
     */
    public static boolean canNotifySchool() {
        return has(CodeConfig.PUSH_ADMIN_NOTIFY) || has(CodeConfig.PUSH_NOTIFY_DIRECTOR) || has(CodeConfig.PUSH_NOTIFY_HEADMAN);
    }

    public static boolean canPushNotifyAdmin() {
        return has(CodeConfig.PUSH_ADMIN_NOTIFY);
    }

    public static boolean canPushNotifyDirector() {
        return has(CodeConfig.PUSH_NOTIFY_DIRECTOR);
    }

    public static boolean canPushNotifyHeadman() {
        return has(CodeConfig.PUSH_NOTIFY_HEADMAN);
    }

    public static boolean canNotifySchoolStudentAll() {
        return has(CodeConfig.NOTIFY_TO_STUDENT);
    }

    public static boolean hasTeachingHeadman() {
        return has(CodeConfig.TEACHING_HEADMAN);
    }

    public static boolean hasTeachingDirector() {
        return has(CodeConfig.TEACHING_DIRECTOR);
    }

    public static boolean hasBigDataCheck() {
        return has(CodeConfig.BIG_DATA_CHECK);
    }

    /**
     * Unlike hasBigDataCheck, this needs an authority entry for the code whose grade and subject
     * lists are both empty, which means it applies to all grades and subjects.
     */
    public static boolean hasBigDataCheckAll() {
        return hasAll(CodeConfig.BIG_DATA_CHECK);
    }

    //学校管理层 不属于管理员   管理员则查看全部
    public static boolean hasEvaluationCheck() {
        return has(CodeConfig.EVALUATION_CHECK);
    }

    public static boolean hasEvaluationCheckAll() {
        return hasAll(CodeConfig.EVALUATION_CHECK);
    }

    //查看年级学科的所有数据
    public static boolean hasCloudTeachCheckAll() {
        return hasAll(CodeConfig.CLOUDTEACH_CHECK);
    }

    //管理看全部
    public static boolean canViewTeachingCheck() {
        // The Jiaowu app checks the code first; otherwise the result depends only on whether this
        // is the Teach app, so any other app gets false.
        if (CommonUtil.isAppJiaowu()) {
            return has(CodeConfig.CLOUDTEACH_CHECK);
        }
        return CommonUtil.isAppTeach();
    }

    /**
     * Returns the grade list of the first authority entry matching CLOUDTEACH_CHECK. The result is
     * null both for whitelisted users and when no entry matches or the authority list is empty.
     */
    public static ArrayList<String> getCloudTeachCheckGrade() {
        return getLimitGrade(CodeConfig.CLOUDTEACH_CHECK);
    }

    /**
     * Same lookup as the grade list, but it returns the subject list of the first matching entry.
     * The null cases are the same.
     */
    public static ArrayList<String> getCloudTeachCheckSubject() {
        return getLimitSubject(CodeConfig.CLOUDTEACH_CHECK);
    }

    //倾向于 评语权限
    public static boolean canCommentTeaching() {
        // Same app split as canViewTeachingCheck, but the Jiaowu app checks the remark code
        // instead of the check code.
        if (CommonUtil.isAppJiaowu()) {
            return has(CodeConfig.CLOUDTEACH_REMARK);
        }
        return CommonUtil.isAppTeach();
    }

    public static boolean canViewStudentCheckOnStatistics() {
        if (CommonUtil.isAppJiaowu()) {
            return has(CodeConfig.CHECK_STATISTICS);
        }
        return CommonUtil.isAppTeach();
    }

    public static boolean canViewCheckInfoManage() {
        if (CommonUtil.isAppJiaowu()) {
            return has(CodeConfig.CHECK_INFO_MANAGE);
        }
        return CommonUtil.isAppTeach();
    }

    /**
     * Unlike the student statistics check, there is no app-type split here, so the Teach app still
     * needs the code.
     */
    public static boolean canViewTeacherCheckOnStatistics() {
        return has(CodeConfig.TEACHER_CHECK_STATISTICS);
    }

    public static boolean canSearchSchoolInfo() {
        return has(CodeConfig.SCHOOL_INFORMATION_SEARCH);
    }

    /**
     * The whitelist is checked before the authority list, so managers pass even when the synced
     * list is empty.
     */
    private static boolean has(String code) {
        if (isUserInWhiteList()) {
            return true;
        }
        return UserLimitManager.getInstance().hasTeachAuthority(code);
    }

    private static boolean hasAll(String code) {
        if (isUserInWhiteList()) {
            return true;
        }
        return UserLimitManager.getInstance().hasTeachAllAuthority(code);
    }

    /**
     * Whitelisted users get null instead of a list; the other null cases come from
     * UserLimitManager.
     */
    private static ArrayList<String> getLimitGrade(String code) {
        if (isUserInWhiteList()) {
            return null;
        }
        return UserLimitManager.getInstance().hasTeachAuthorityLimitGrade(code);
    }

    private static ArrayList<String> getLimitSubject(String code) {
        if (isUserInWhiteList()) {
            return null;
        }
        return UserLimitManager.getInstance().hasTeachAuthorityLimitSubject(code);
    }

    /**
     * The whitelist is exactly two roles from LoginManager: school manager or education manager.
     * Membership is evaluated again on every call.
     */
    private static boolean isUserInWhiteList() {
        return LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().isEducationManager();
    }

    /**
     * Codes are matched against each synced entry's authCode ignoring case, so "notify_manage"
     * from the server matches NOTIFY_MANAGE.
     */
    public interface CodeConfig {
        String NOTIFY_MANAGE = "NOTIFY_MANAGE";

        String BASE_FUNCTION = "BASE_FUNCTION";

        /*统计分析*/
        String ACCEPT_SUPERIOR_MANAGE = "ACCEPT_SUPERIOR_MANAGE";
        /*教学管理人员*/
        String TEACHING_DIRECTOR = "TEACHING_DIRECTOR";
        /*教务管理人员*/
        String TEACHING_HEADMAN = "TEACHING_HEADMAN";
        String SCHEDULE = "SCHEDULE";//课程管理
        /*云教研 评语权限*/
        String CLOUDTEACH_REMARK = "CLOUDTEACH_REMARK";
        /*云教研 数据查看*/
        String CLOUDTEACH_CHECK = "CLOUDTEACH_CHECK";

        String EVALUATION_CHECK = "EVALUATION_CHECK";

        /**
         * 发消息给学校人员
         */
        String PUSH_ADMIN_NOTIFY = "PUSH_ADMIN_NOTIFY";
        /**
         * 发消息给 学校教学管理人员_校长  教务管理人员  校长(园长)
         */
        String PUSH_NOTIFY_DIRECTOR = "PUSH_NOTIFY_DIRECTOR";
        /**
         * 发消息给教务管理人员
         */
        String PUSH_NOTIFY_HEADMAN = "PUSH_NOTIFY_HEADMAN";

        String APP_LOGIN = "APP_LOGIN";
        /**
         * 收发给学生，没有这个权限不能收发给学生
         */
        String NOTIFY_TO_STUDENT = "NOTIFY_TO_STUDENT";
        /**
         * 云教研统计
         */
        String CLOUDTEACH_STATISTICS = "CLOUDTEACH_STATISTICS";
        /**
         * 资源管理--学校资源
         */
        String SCHOOL_RESOURCE_MANAGE = "SCHOOL_RESOURCE_MANAGE";
        /**
         * 资源管理--教育资源
         */
        String EDU_RESOURCE_MANAGE = "EDU_RESOURCE_MANAGE";
        /**
         * 互动教学是否可管理
         */
        String INTERACT_MANAGE = "INTERACT_MANAGE";
        /**
         * 学生学情数据
         */
        String BIG_DATA_CHECK = "BIG_DATA_CHECK";

        /*核心素养检查设置*/
        String CHECK_SETTING = "CHECK_SETTING";
        /*检查信息管理详情*/
        String CHECK_INFO_MANAGE = "CHECK_INFO_MANAGE";
        /*学生检查统计查看*/
        String CHECK_STATISTICS = "CHECK_STATISTICS";
        /*教师检查统计*/
        String TEACHER_CHECK_STATISTICS = "TEACHER_CHECK_STATISTICS";

        /*学校课本授课详情查看*/
        String SCHOOL_BOOK_MANAGE = "SCHOOL_BOOK_MANAGE";
        /**
         * 查阅学校信息
         */
        String SCHOOL_INFORMATION_SEARCH = "SCHOOL_INFORMATION_SEARCH";

    }
}
