package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** One student's summary of a smart homework: challenges, questions and best result. */
public class RE_StudentSummary extends RE_Result {
    public StudentSummary wrapper;

    public static class StudentSummary {
        public String studentName;
        public String studentIcon;
        public String className;
        public String times;
        public String totalNum;
        public String bestScoreContext;
        /** Milliseconds. */
        public String bestTime;
    }
}
