package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectIslandList extends RE_Result {

    public static class SubjectIslandDTO {
    }

    public static class WrapperBean {
    }
}
