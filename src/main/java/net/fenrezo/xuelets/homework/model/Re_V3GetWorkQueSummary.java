/*
 * The wrapper holds the homework's base data, its score summary and one M_Question for each
 * question overview, the same model types the student-side work detail uses.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** teacherWork/v3/getWorkQueSummary: a homework's base, counts and questions. */
public class Re_V3GetWorkQueSummary extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public WorkBaseDTO workBaseDTO;
        public WorkScoreSummaryDTO workOverviewDTO;
        public List<M_Question> itemOverviewDTOs;
    }
}
