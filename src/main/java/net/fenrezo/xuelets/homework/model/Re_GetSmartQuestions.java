/*
 * Holds the reply that starts a smart challenge. challengeId is public, while the question list is
 * private behind getWrapper. Its M_Question is the imported question-view type, which shadows this
 * package's M_Question.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.ui.question.M_Question;

import net.fenrezo.android.core.http.RE_Result;

/** cloudwork/intelligent/challenge: a new challenge and its questions. */
public class Re_GetSmartQuestions extends RE_Result {
    public String challengeId;
    private List<M_Question> wrapper;

    public List<M_Question> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<M_Question> wrapper) {
        this.wrapper = wrapper;
    }
}
