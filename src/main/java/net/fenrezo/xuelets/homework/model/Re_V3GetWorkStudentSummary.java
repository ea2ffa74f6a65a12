/*
 * subNum is an int count kept beside stuSummaryList, which holds one M_Student for each student of
 * the class.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** teacherWork/v3/getWorkStudentSummary: a class's students of a homework. */
public class Re_V3GetWorkStudentSummary extends RE_Result {
    public WorkStuListOverview workStuListOverview;

    public static class WorkStuListOverview {
        public int subNum;
        public List<M_Student> stuSummaryList;
    }
}
