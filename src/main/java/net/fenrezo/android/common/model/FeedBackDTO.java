/*
 * Holds one fault report on a question: a type code, the user's remark, and the answers given
 * together with whether each was correct. Both this class and the nested UserAnswer are
 * Serializable holders with getters and setters and no checks.
 */
package net.fenrezo.android.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * One reported fault of a question: its type, the user's remark and answers.
 */
public class FeedBackDTO implements Serializable {
    /**
     * The type values get no names here; the field is 0 when never set.
     */
    private int type;
    private String remark;
    private List<UserAnswer> userAnswers;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<UserAnswer> getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(List<UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }

    public static class UserAnswer implements Serializable {
        private String answerId;
        private String userAnswer;
        /**
         * Unlike CorrectingQuestionModel.UserAnswerModel, each answer here also records whether it
         * was correct, and it is false when never set.
         */
        private boolean correct;

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }

        public boolean isCorrect() {
            return correct;
        }

        public void setCorrect(boolean correct) {
            this.correct = correct;
        }
    }
}
