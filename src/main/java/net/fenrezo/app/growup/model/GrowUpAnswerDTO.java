/*
 * Carries one answer option's fields as strings, with bean getters and setters and no logic.
 */
package net.fenrezo.app.growup.model;

/**
 * An answer option of a challenge question; isStuans is "1" when the child chose it.
 */
public class GrowUpAnswerDTO {
    private String answerId;
    private String answerContent;
    /**
     * A string flag like isStuans, not a boolean, compared as sent.
     */
    private String isCorrect;
    /**
     * The option's order kept as a string, so ordering numerically needs parsing first.
     */
    private String sort;
    private String isStuans;
    /**
     * The bean accessors for this lone-lowercase-prefixed field are named getsContent and
     * setsContent.
     */
    private String sContent;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIsStuans() {
        return isStuans;
    }

    public void setIsStuans(String isStuans) {
        this.isStuans = isStuans;
    }

    public String getsContent() {
        return sContent;
    }

    public void setsContent(String sContent) {
        this.sContent = sContent;
    }
}
