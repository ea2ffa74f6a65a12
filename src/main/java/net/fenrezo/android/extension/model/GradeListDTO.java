/*
 * Answer model of ExtensionApi.getGrades; each GradeBean pairs a grade id with its levelName.
 */
package net.fenrezo.android.extension.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The grades of the user's school.
 */
public class GradeListDTO extends RE_Result {

    public List<GradeBean> wrapper;

    public static class GradeBean {
        public String id;
        public String levelName;
    }
}
