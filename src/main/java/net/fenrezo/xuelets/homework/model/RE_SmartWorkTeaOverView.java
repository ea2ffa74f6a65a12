/*
 * All eight class figures arrive as strings, so any comparison or arithmetic on them needs parsing
 * first. They cover the best and lowest score, the most and average challenge and answer counts,
 * the best rate, and when the best score was reached.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** cloudwork/intelligent/tch/overview: the class's best and lowest results of a smart homework. */
public class RE_SmartWorkTeaOverView extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String classBestScore;
        public String classLowestScore;
        public String classMostChallengeTimes;
        public String classAverageChallengeTimes;
        public String classMostAnswerTimes;
        public String classAverageAnswerTimes;
        public String classBestRate;
        public String classBestScoreFinishTime;
    }
}
