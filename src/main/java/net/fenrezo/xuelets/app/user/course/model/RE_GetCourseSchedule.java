/*
 * Response for the current and next course, which share one CourseBean shape whose times are boxed
 * Longs.
 */
package net.fenrezo.xuelets.app.user.course.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The home header's current and next course; cpId "0" means no schedule.
 */
public class RE_GetCourseSchedule extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String cpId;
        public boolean classChange;
        public CourseBean currentCourse;
        public CourseBean nextCourse;

        public static class CourseBean {
            public int type;
            public String className;
            public String subjectName;
            public String lessonName;
            /**
             * These are boxed Longs, so a missing time is null, and unboxing it into a long throws
             * NullPointerException.
             */
            public Long beginTime;
            public Long endTime;
        }
    }
}
