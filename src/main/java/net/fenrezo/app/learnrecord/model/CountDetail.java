/*
 * Plain holder for one subject's name, id and two question counts. Every value is kept as a String
 * with no parsing or checks, and unset fields stay null.
 */
package net.fenrezo.app.learnrecord.model;

public class CountDetail {

    private String subjectName;
    /**
     * The counts arrive and leave as text, so callers must parse them before doing arithmetic and
     * must handle null or non-numeric values themselves.
     */
    private String wrongQuestionCount;
    private String questionCount;
    private String subjectId;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getWrongQuestionCount() {
        return wrongQuestionCount;
    }

    public void setWrongQuestionCount(String wrongQuestionCount) {
        this.wrongQuestionCount = wrongQuestionCount;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
