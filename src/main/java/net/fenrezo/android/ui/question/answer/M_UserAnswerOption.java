/*
 * One option answered by the student. The answer id has no setter, so it cannot change after
 * construction, while the answer text and the correctness flag can. The no-argument constructor
 * leaves both strings null and userCorrect false.
 */
package net.fenrezo.android.ui.question.answer;

import java.io.Serializable;

/**
 * 学生的一个作答选项
 */
public class M_UserAnswerOption implements Serializable {
    private String answerId;
    private String userAnswer;
    private boolean userCorrect;

    public M_UserAnswerOption() {
    }

    public M_UserAnswerOption(String answerId, String userAnswer) {
        this.answerId = answerId;
        this.userAnswer = userAnswer;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public boolean isUserCorrect() {
        return userCorrect;
    }

    public void setUserCorrect(boolean userCorrect) {
        this.userCorrect = userCorrect;
    }
}
