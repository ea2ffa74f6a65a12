/*
 * A result type whose wrapper lists wrong questions. Each one inherits every QuestionsBean field,
 * along with its Serializable marker, and adds a corrected state, a wrong count and an abstract.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongTaskQuestion extends RE_Result {
    public List<net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion.WrongQuestionBean> wrapper;

    public static class WrongQuestionBean extends RE_WrongCoachQuestion.QuestionsBean {
        public int correctedState;
        public int wrongCount;
        public String contentAbstract;
    }
}
