package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongTaskQuestion extends RE_Result { // gen2
    public List<String> wrapper;

    public static class WrongQuestionBean {
        public String correctedState;
        public String qType;
        public int wrongCount;
        public String contentAbstract;
    }
}
