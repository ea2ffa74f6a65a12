package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCompetReal extends RE_Result {
    public net.fenrezo.app.learnrecord.model.SmartCompetScoreBean wrapper;

    public static class WrapperBean implements Serializable {
        public String tchClassInfos;
    }
}
