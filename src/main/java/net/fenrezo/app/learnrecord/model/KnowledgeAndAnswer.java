/*
 * Holds one student's practice figures for knowledge points and questions as plain fields, with
 * getters and setters that store values without checks. The sample values above satisfy
 * masteredCount + notMasteredCount = practicedCount (0 + 1 = 1), and wrongQuestionCount does not
 * exceed questionCount (1 of 1), but nothing here enforces either rule. Counts that are never set
 * read as 0, and an unset id or name reads as null.
 */
package net.fenrezo.app.learnrecord.model;

public class KnowledgeAndAnswer {

    /**
     * practicedCount : 1
     * masteredCount : 0
     * notMasteredCount : 1
     * newPracticedCount : 0
     * reviewedCount : 1
     * praciticedDuration : 0
     * questionCount : 1
     * wrongQuestionCount : 1
     */

    private String studentId;
    /**
     * studentId and studentName are the only text fields, and neither appears in the sample above.
     */
    private String studentName;
    private int practicedCount;
    private int masteredCount;
    private int notMasteredCount;
    private int newPracticedCount;
    private int reviewedCount;
    /**
     * The accessors spell the name the same way (getPraciticedDuration), so renaming the field
     * would also change the accessor names that callers use.
     */
    private int praciticedDuration;
    private int questionCount;
    private int wrongQuestionCount;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getPracticedCount() {
        return practicedCount;
    }

    public void setPracticedCount(int practicedCount) {
        this.practicedCount = practicedCount;
    }

    public int getMasteredCount() {
        return masteredCount;
    }

    public void setMasteredCount(int masteredCount) {
        this.masteredCount = masteredCount;
    }

    public int getNotMasteredCount() {
        return notMasteredCount;
    }

    public void setNotMasteredCount(int notMasteredCount) {
        this.notMasteredCount = notMasteredCount;
    }

    public int getNewPracticedCount() {
        return newPracticedCount;
    }

    public void setNewPracticedCount(int newPracticedCount) {
        this.newPracticedCount = newPracticedCount;
    }

    public int getReviewedCount() {
        return reviewedCount;
    }

    public void setReviewedCount(int reviewedCount) {
        this.reviewedCount = reviewedCount;
    }

    public int getPraciticedDuration() {
        return praciticedDuration;
    }

    public void setPraciticedDuration(int praciticedDuration) {
        this.praciticedDuration = praciticedDuration;
    }

    /**
     * questionCount and wrongQuestionCount are stored separately. A caller that wants a
     * wrong-question rate must work it out, for example 1 wrong of 4 gives 0.25, and must guard
     * against a questionCount of 0.
     */
    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getWrongQuestionCount() {
        return wrongQuestionCount;
    }

    public void setWrongQuestionCount(int wrongQuestionCount) {
        this.wrongQuestionCount = wrongQuestionCount;
    }
}
