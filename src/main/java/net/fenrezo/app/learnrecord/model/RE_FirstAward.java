package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_FirstAward extends RE_Result {

    public static class AwardListBean {
    }

    public static class Wrapper {
    }
}
