package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReCoachSubjectList extends RE_Result {

    public static class Task {
    }

    public static class Training {
    }
}
