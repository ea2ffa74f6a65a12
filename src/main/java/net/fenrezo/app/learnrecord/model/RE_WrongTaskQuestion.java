package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongTaskQuestion extends RE_Result {
    public List<net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion.WrongQuestionBean> wrapper;

    public static class WrongQuestionBean implements Serializable {
        public int correctedState;
        public int qType;
        public int wrongCount;
        public String contentAbstract;
    }
}
