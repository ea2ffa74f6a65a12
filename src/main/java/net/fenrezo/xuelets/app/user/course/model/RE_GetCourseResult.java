package net.fenrezo.xuelets.app.user.course.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * One day's schedule: the time slots (type 0 a lesson, else a break) and the lessons, joined on
 * lessonNum.
 */
public class RE_GetCourseResult extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<TimeSlotListBean> timeSlotList;
        public List<ResultListBean> resultList;

        public static class TimeSlotListBean {
            public int slot;
            public int type;
            public int lessonNum;
            public String lessonName;
            public String beginTime;
            public String endTime;
        }

        public static class ResultListBean {
            public int lessonNum;
            public String subjectName;
            public String className;
        }
    }
}
