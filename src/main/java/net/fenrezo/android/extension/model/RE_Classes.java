/*
 * Answer model of ExtensionApi.queryClassByYear, listing a grade's classes in wrapper as classId
 * and name pairs.
 */
package net.fenrezo.android.extension.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The classes of one grade.
 */
public class RE_Classes extends RE_Result {

    public List<ClassBean> wrapper;

    public static class ClassBean {
        public String classId;
        public String name;
    }
}
