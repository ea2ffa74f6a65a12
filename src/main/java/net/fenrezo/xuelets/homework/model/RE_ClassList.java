/*
 * Response holding the class list in wrapper; each ClassBean carries an id, a name and an int
 * grade.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassList extends RE_Result {
    public List<ClassBean> wrapper;

    public static class ClassBean {
        public String classId;
        public String className;
        public int grade;
    }
}
