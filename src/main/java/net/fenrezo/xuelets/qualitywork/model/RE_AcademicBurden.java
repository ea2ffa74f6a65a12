/*
 * Holds a student's academic burden report. It covers learn-time descriptions, four per-subject
 * comparisons and two duration breakdowns. The day and the week breakdowns share one type, and
 * each gives an average and per-subject values. Every nested class is Serializable, although the
 * outer class does not declare it.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AcademicBurden extends RE_Result {
    public AcademicBurdenDTO wrapper;

    public static class AcademicBurdenDTO implements Serializable {
        public AcademicLearnTime learnTime;
        public AcademicSubjectLearnCompare subjectLearnCompare;
        /**
         * dayWorkDuration and weekStudyDuration share one type, so the same code can read either
         * of them.
         */
        public AcademicWeekStudyDuration dayWorkDuration;
        public AcademicWeekStudyDuration weekStudyDuration;
    }

    public static class AcademicLearnTime implements Serializable {
        public String taskTimeDesc;
        public String remedialTeachingTimeDesc;
        public String sleepTimeDesc;
    }

    public static class AcademicSubjectLearnCompare implements Serializable {
        /**
         * All four comparisons use the same detail type, so each is read with the same logic.
         */
        public List<AcademicSubjectLearnCompareDetail> curriculumUnderstandingDegree;
        public List<AcademicSubjectLearnCompareDetail> effortIntoWork;
        public List<AcademicSubjectLearnCompareDetail> testFinishedRestTime;
        public List<AcademicSubjectLearnCompareDetail> subjectLoveDegree;
    }

    public static class AcademicSubjectLearnCompareDetail implements Serializable {
        public String subjectName;
        /**
         * maxNum and degree are ints, so both read 0 when unset.
         */
        public int maxNum;
        public int degree;
        public String desc;
    }

    public static class AcademicWeekStudyDuration implements Serializable {
        /**
         * seconds
         */
        public long avgDuration;
        public List<AcademicWeekStudySubjectsDuration> subjectsDuration;
    }

    public static class AcademicWeekStudySubjectsDuration implements Serializable {
        public String subjectName;
        /**
         * seconds
         */
        public long duration;
    }
}
