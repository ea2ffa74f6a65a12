/*
 * The wrapper holds the same counts as the overview in RE_GetWorkDetail, without submitStatus,
 * toSubmitType and communicateNum. It also holds one score summary for the student and one for the
 * whole work.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** teacherWork/v3/getWorkStat: one student's figures of a homework beside the class's. */
public class RE_V3GetWorkState extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int itemNum;
        public int submitItemNum;
        public long useTime;
        public int commentMeNum;
        public int myCommentNum;
        public int praiseMeNum;
        public int myPraiseNum;
        public WorkScoreSummaryDTO stuWorkOverview;
        public WorkScoreSummaryDTO workOverview;
    }
}
