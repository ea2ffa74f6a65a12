package net.fenrezo.android.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * A question with the user's answers, sent to exercise/correct to be marked.
 */
public class CorrectingQuestionModel implements Serializable {
    public String questionId;
    public int questionType;
    public List<UserAnswerModel> userAnswers;

    public static class UserAnswerModel implements Serializable {
        public String answerId;
        public String userAnswer;

        public String getAnswerId() {
            return answerId;
        }

        public String getUserAnswer() {
            return userAnswer;
        }
    }
}
