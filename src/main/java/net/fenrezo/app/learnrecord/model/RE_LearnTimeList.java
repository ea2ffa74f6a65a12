package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LearnTimeList extends RE_Result {

    public static class ClassStudyDurationHistoryListDTOBean {
    }

    public static class DataListBean {
    }
}
