/*
 * Holds a response listing users. Each user carries a number, an icon, an id, a name, a selected
 * flag and a list of check records whose date, time and weekday arrive as strings, with an integer
 * in/out code.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStatisticsDetail extends RE_Result{

    public List<UserBean> wrapper;

    public static class UserBean {
        public int number;
        public String userIcon;
        public String userId;
        public String userName;
        public boolean selected;

        public List<ActionBean> dataList;

        public static class ActionBean {
            public String checkDate;
            public int checkInOut;
            public String checkTime;
            public String checkWeekDay;
        }
    }
}
