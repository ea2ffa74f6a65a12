package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** The head of one smart homework challenge: who, when, and how it went. */
public class RE_WorkSummary extends RE_Result {
    public WorkSummary wrapper;

    public static class WorkSummary {
        public String studentName;
        public String studentIcon;
        public String className;
        public String wrongNum;
        public String rightNum;
        /** Milliseconds. */
        public String useTime;
        public String scoreContext;
        public long challengeTime;
    }
}
