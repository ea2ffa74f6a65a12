/*
 * Holds a filtered attendance query: a count, a student name, icon and class, and that student's
 * list of abnormal days.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckOnFilterResult extends RE_Result {
    public WrapperDTO wrapper;

    public class WrapperDTO {

        public int count;
        public String icon;
        public String studentName;
        public String className;

        public List<CheckOnAttAbnormalDTO> attAbnormalList;

    }
}
