/*
 * Serializable record of three strings: source name, answer time and question result.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class PracticeDetail implements Serializable {

    private String sourceName;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * The time is kept as a string, so it must be parsed before any time arithmetic.
     */
    private String answerTime;

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    /**
     * The result is a string, not a boolean.
     */
    private String questionResult;

    public String getQuestionResult() {
        return questionResult;
    }

    public void setQuestionResult(String questionResult) {
        this.questionResult = questionResult;
    }
}
