package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongCoachQuestion extends RE_Result {
    public List<net.fenrezo.app.learnrecord.model.RE_WrongCoachQuestion.QuestionsBean> wrapper;

    public static class QuestionsBean implements Serializable {
    }
}
