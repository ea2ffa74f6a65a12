/*
 * Carries a list of M_Question entries with a text count, a limit flag and a challenge id, on top
 * of RE_Result.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.M_Question;

public class RE_GetMagicWorkQuestion extends RE_Result implements Serializable {
    private String questionCount;
    private List<M_Question> questions;

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public List<M_Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<M_Question> questions) {
        this.questions = questions;
    }

    private int isLimit;

    /**
     * True only when isLimit is exactly 1; the default 0 and any other value give false.
     */
    public boolean isLimited() {
        return isLimit == 1;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    /**
     * Public, unlike the other fields, so it is read and written directly with no accessor.
     */
    public String challengeId;
}
