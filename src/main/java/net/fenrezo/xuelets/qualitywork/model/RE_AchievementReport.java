/*
 * Holds per-subject achievements as a list of subject name, midterm value and final exam value,
 * all strings.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AchievementReport extends RE_Result {
    public List<AchievementReportOption> wrapper;

    public static class AchievementReportOption implements Serializable {
        public String subjectName;
        public String midtermAchievement;
        public String finalExam;
    }
}
