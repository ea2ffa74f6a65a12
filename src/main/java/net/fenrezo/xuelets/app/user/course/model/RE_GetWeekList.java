package net.fenrezo.xuelets.app.user.course.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The school's teaching days; sunday is the weekday of today, whose tab is selected first.
 */
public class RE_GetWeekList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int sunday;
        public List<WeekListBean> weekList;

        public static class WeekListBean {
            public int weekday;
            public String weekName;
        }
    }
}
