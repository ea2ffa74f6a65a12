/*
 * A result type whose wrapper lists score rows. Each row has begin and end times as longs, subject
 * and user names, and a list of name and score pairs in which the score is text.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_MyScoreList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<MyScoreRow> rows;

        public static class MyScoreRow {
            public long beginTime;
            public long endTime;
            public String subjectName;
            public String userName;
            public List<DetailListBean> detailList;

            public static class DetailListBean {
                public String name;
                public String score;
            }
        }
    }
}
