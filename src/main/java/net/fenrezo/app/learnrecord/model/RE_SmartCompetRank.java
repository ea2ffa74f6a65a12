package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCompetRank extends RE_Result {

    public static class WrapperBean {

        public static class RowsBean {
        }
    }
}
