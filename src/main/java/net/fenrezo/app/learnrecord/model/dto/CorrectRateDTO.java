/*
 * Holds one subject's correct rate beside the class average and the class maximum, so the student
 * can be compared with the class, through plain getters and setters.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class CorrectRateDTO implements Serializable {

    /**
     * The three rates are floats that read 0 when unset; no range is enforced here, so whether
     * they are fractions or percentages depends on whoever fills them.
     */
    private float correctRate;

    public float getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(float correctRate) {
        this.correctRate = correctRate;
    }

    private float classAvgCorrectRate;

    public float getClassAvgCorrectRate() {
        return classAvgCorrectRate;
    }

    public void setClassAvgCorrectRate(float classAvgCorrectRate) {
        this.classAvgCorrectRate = classAvgCorrectRate;
    }

    private float classMaxCorrectRate;

    public float getClassMaxCorrectRate() {
        return classMaxCorrectRate;
    }

    public void setClassMaxCorrectRate(float classMaxCorrectRate) {
        this.classMaxCorrectRate = classMaxCorrectRate;
    }

    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
