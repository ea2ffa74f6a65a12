package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongCoachResult extends RE_Result { // gen2
    public RE_WrongCoachResult.WrapperBean wrapper;

    public static class WrapperBean {
        public String above;
        public String below;
        public int coachType;
    }
}
