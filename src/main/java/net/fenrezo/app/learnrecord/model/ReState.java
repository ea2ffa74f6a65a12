/*
 * A flat RE_Result subclass with no wrapper bean: three int counters, learningCount,
 * nonFinishCount and finishedCount, plus subjectName, each with a plain getter and setter.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReState extends RE_Result {

    /**
     * The three counters are stored independently; nothing here checks that they are non-negative
     * or add up to a total.
     */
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
