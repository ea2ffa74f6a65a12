/*
 * Response for ExamApi.getResultStudent: one page of student score rows, with records giving the
 * total count and finishFlag a status code.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamResultStudent extends RE_Result {
    public WrapperDTO wrapper;
    
    public static class WrapperDTO {
        public int finishFlag;
        public int records;
        public List<RowsBean> rows;
        
        /**
         * Serializable, so a row can be put into an Android Bundle or Intent as a Serializable
         * extra; its fields are all primitives or Strings.
         */
        public static class RowsBean implements Serializable {
            public String studentId;
            public String studentName;
            public String icon;
            public int attendType;
            public float score;
            public String classId;
            public int rank;
            public String schoolId;
            public String classOrSchoolName;
        }
    }
}
