/*
 * A serializable holder for one question's details: its type, text, result, correct answer, the
 * answer given, a duration and a nested object of tag strings. Each field is private and is read
 * and written only through its getter and setter pair. Those accessors do no checks or
 * conversions, so whatever sets the fields decides every value.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;

public class QuestionDetailListBean implements Serializable {

    /**
     * An int, so it reads 0 until set.
     */
    private int questionType;

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    private String questionContent;

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    private String questionResult;

    public String getQuestionResult() {
        return questionResult;
    }

    public void setQuestionResult(String questionResult) {
        this.questionResult = questionResult;
    }

    private String trueAnswer;

    public String getTrueAnswer() {
        return trueAnswer;
    }

    public void setTrueAnswer(String trueAnswer) {
        this.trueAnswer = trueAnswer;
    }

    private net.fenrezo.app.learnrecord.model.QuestDTOBean questDTO;

    public net.fenrezo.app.learnrecord.model.QuestDTOBean getQuestDTO() {
        return questDTO;
    }

    public void setQuestDTO(net.fenrezo.app.learnrecord.model.QuestDTOBean questDTO) {
        this.questDTO = questDTO;
    }

    private String answerContent;

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    /**
     * Kept as text, not a number, so callers read it as a string.
     */
    private String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * A static nested class, so it is built without an outer instance; it carries only the tag
     * list.
     */
    public static class QuestDTOBean implements Serializable {

        private List<String> qTagDTOs;

        public List<String> getQTagDTOs() {
            return qTagDTOs;
        }

        public void setQTagDTOs(List<String> qTagDTOs) {
            this.qTagDTOs = qTagDTOs;
        }
    }
}
