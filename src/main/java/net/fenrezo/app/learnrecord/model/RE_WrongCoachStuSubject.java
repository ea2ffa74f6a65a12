package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongCoachStuSubject extends RE_Result {

    public static class SubjectSelfBean {
    }

    public static class SubjectTaskBean {
    }
}
