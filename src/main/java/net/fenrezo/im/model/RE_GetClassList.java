/*
 * Response body for a class-list request: the RE_Result base plus a wrapper list of per-class
 * records with class, charge, grade, semester, subject and student-count fields.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetClassList extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String classId;
        public String className;
        public String chargeId;
        public int classType;
        public String chargeName;
        public String aliasName;
        public String gradeName;
        public int gradeNum;
        public int semester;
        public int year;
        public String subjectId;
        public int studentCount;
        public String mImage;
    }
}
