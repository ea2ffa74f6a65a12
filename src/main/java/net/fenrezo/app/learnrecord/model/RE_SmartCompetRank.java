/*
 * A result type whose wrapper lists ranking rows, each with user id, name, icon, school, an int
 * rank and a score kept as text.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCompetRank extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String userId;
            public String name;
            public String icon;
            public String schoolName;
            public int rankNum;
            public String score;
        }
    }
}
