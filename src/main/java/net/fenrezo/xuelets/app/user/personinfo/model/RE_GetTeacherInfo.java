package net.fenrezo.xuelets.app.user.personinfo.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A teacher's public profile with the classes taught; sex 0 is male, 1 female, null unknown.
 */
public class RE_GetTeacherInfo extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String areaName;
        public String schoolName;
        public Integer sex;
        public long birthday;
        public List<ClassBean> classList;

        public static class ClassBean {
            public String classId;
            public String className;
        }
    }
}
