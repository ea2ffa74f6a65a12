package net.fenrezo.android.common.login;

import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * Facts about the user (the child, for a parent) that the pages branch on.
 */
public class UserInfoUtils {
    /** First grade of senior high school. */
    private static final int FIRST_HIGH_SCHOOL_GRADE = 10;

    /** True when the user's (or current child's) grade is a senior high school grade (10 to 12). */
    public static boolean isHighSchool() {
        return ConvertUtil.toInt(LoginManager.getInstance().getGradeId()) >= FIRST_HIGH_SCHOOL_GRADE;
    }
}
