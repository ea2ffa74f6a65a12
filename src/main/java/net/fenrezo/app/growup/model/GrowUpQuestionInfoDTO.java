/*
 * A plain bean with no logic: string fields for the question and for the child's text answer, plus
 * a list of GrowUpAnswerDTO options whose own fields mark the child's choices and the correct
 * ones.
 */
package net.fenrezo.app.growup.model;

import java.util.List;

/**
 * A question of a finished challenge, with the child's answer (sContent, or the answers marked isStuans).
 */
public class GrowUpQuestionInfoDTO {
    private String questionId;
    /**
     * Question kind kept as a string. Its accessors are getqType and setqType, following the
     * field's lone leading lowercase letter.
     */
    private String qType;
    private String version;
    private String content;
    private String videoUrl;
    private String translateMsg;
    private String rw;
    private String queTime;
    /**
     * The child's own text answer, with accessors getsContent and setsContent.
     */
    private String sContent;
    private String desc;
    /**
     * Null until set. The getter returns this list itself rather than a copy, so edits through it
     * change this question.
     */
    private List<GrowUpAnswerDTO> answers;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getqType() {
        return qType;
    }

    public void setqType(String qType) {
        this.qType = qType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTranslateMsg() {
        return translateMsg;
    }

    public void setTranslateMsg(String translateMsg) {
        this.translateMsg = translateMsg;
    }

    public String getRw() {
        return rw;
    }

    public void setRw(String rw) {
        this.rw = rw;
    }

    public String getQueTime() {
        return queTime;
    }

    public void setQueTime(String queTime) {
        this.queTime = queTime;
    }

    public String getsContent() {
        return sContent;
    }

    public void setsContent(String sContent) {
        this.sContent = sContent;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<GrowUpAnswerDTO> getAnswers() {
        return answers;
    }

    public void setAnswers(List<GrowUpAnswerDTO> answers) {
        this.answers = answers;
    }
}
