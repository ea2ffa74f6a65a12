/*
 * Mutable bean holding a subject name and three counts: learning, not finished and finished. Each
 * is read and written through a plain getter and setter pair with no checks. Counts may therefore
 * be negative or inconsistent with one another, and the name may be null; callers must not assume
 * these counts add up to anything.
 */
package net.fenrezo.app.learnrecord.model.dto;

public class StateDTO {

    private int learningCount;
    private int nonFinishCount;
    private int finishedCount;
    private String subjectName;

    public int getLearningCount() {
        return learningCount;
    }

    public void setLearningCount(int learningCount) {
        this.learningCount = learningCount;
    }

    public int getNonFinishCount() {
        return nonFinishCount;
    }

    public void setNonFinishCount(int nonFinishCount) {
        this.nonFinishCount = nonFinishCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
