/*
 * Holds one student's practice summary counts, plus the student's id and name, as plain getters
 * and setters with no logic. Unlike most records here it neither extends LearnRecordBaseModel nor
 * carries a type code. LearnKnowLedge wraps it, reading the mastered, not-mastered, new-practiced
 * and reviewed counts for its pie chart and the practiced, question, wrong-question and duration
 * values for its text.
 */
package net.fenrezo.app.learnrecord.model.dto;

public class HpMidDTO {

    /**
     * newPracticedCount : 1
     * reviewedCount : 2
     * practicedCount : 0
     * studyDuration : 3
     * masteredCount : 0
     * notMasteredCount : 0
     * questionCount : 0
     * wrongQuestionCount : 0
     */

    private int newPracticedCount;
    private int reviewedCount;
    /**
     * studentName and studentId are the only reference fields and stay null unless set; the int
     * counts default to 0, so an unfilled object reads as all zeros.
     */
    private String studentName;
    private String studentId;
    private int practicedCount;
    /**
     * LearnKnowLedge divides this by 60 for display and shows "0" when it is 0.
     */
    private int studyDuration;
    private int masteredCount;
    private int notMasteredCount;
    private int questionCount;
    /**
     * wrongQuestionCount and questionCount are independent ints; nothing here keeps the wrong
     * count at or below the total.
     */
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

    public int getStudyDuration() {
        return studyDuration;
    }

    public void setStudyDuration(int studyDuration) {
        this.studyDuration = studyDuration;
    }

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
