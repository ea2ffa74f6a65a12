/*
 * Puts the student's figures beside the class's, straight on the reply rather than under a
 * wrapper. Best score, most times, most questions and best rate match by name on both sides, so
 * each pair can be shown together. Only the student's side adds myUseTimes, and it is an int.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** cloudwork/intelligent/stu/workSummary: a student's results of a smart homework beside the class's. */
public class RE_StuWorkSummary extends RE_Result {
    /** "1": submitted. */
    public String subStatus;
    public StuStatisticsBean stuStatistics;
    public ClassStatisticsBean classStatistics;

    public static class StuStatisticsBean {
        public String bestScore;
        public String maxTimes;
        public String maxQueNum;
        public String bestRate;
        public int myUseTimes;
    }

    public static class ClassStatisticsBean {
        public String bestScore;
        public String maxTimes;
        public String maxQueNum;
        public String bestRate;
    }
}
