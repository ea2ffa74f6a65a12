/*
 * Adds marking results to RE_Result. The per-question results can sit inside wrapper, in the
 * top-level list, or in both. Each CorrectingResultDetail gives one question's correctness, a
 * result code, and the ids and codes of its right and wrong answers.
 */
package net.fenrezo.android.common.model;

import net.fenrezo.android.core.http.RE_Result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of exercise/correct: the marking of each question.
 */
public class RE_CorrectingQuestionModel extends RE_Result {
    /**
     * Stays null when the answer has no wrapper, so getWrapper().getCorrectingQuestions() needs a
     * null check first.
     */
    private WrapperBean wrapper;
    /** The same marking as wrapper.correctingQuestions, as the newer answer also sends it. */
    public List<CorrectingResultDetail> correctingQuestions;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean implements Serializable {
        private List<CorrectingResultDetail> correctingQuestions;

        public List<CorrectingResultDetail> getCorrectingQuestions() {
            return correctingQuestions;
        }

        public void setCorrectingQuestions(List<CorrectingResultDetail> correctingQuestions) {
            this.correctingQuestions = correctingQuestions;
        }
    }

    public static class CorrectingResultDetail implements Serializable {
        public String questionId;
        public boolean isCorrect;
        /** 0: marked. */
        public int resultCode;
        public List<String> rightAnswerIds;
        public List<String> wrongAnswerIds;
        public List<String> wrongCodes;
        public String resultMessage;

        public boolean isCorrect() {
            return isCorrect;
        }
    }
}
