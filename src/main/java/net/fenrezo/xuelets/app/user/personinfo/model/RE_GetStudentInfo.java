package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A student's public profile; sex 0 is male, 1 female, null unknown; birthday in milliseconds.
 */
public class RE_GetStudentInfo extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String schoolName;
        public String className;
        public Integer sex;
        public long birthday;
    }
}
