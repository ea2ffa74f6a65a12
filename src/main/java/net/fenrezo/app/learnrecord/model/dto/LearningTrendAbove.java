/*
 * Holds one point of a subject's learning-time trend: the date, the student's and class-average
 * durations, and the maximum and average durations.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class LearningTrendAbove implements Serializable {

    /**
     * The date is kept as a string, not as a timestamp.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * duration and classAvgDuration are longs while maxDuration and avgDuration are floats, so
     * arithmetic that mixes them is done in float.
     */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    private long classAvgDuration;

    public long getClassAvgDuration() {
        return classAvgDuration;
    }

    public void setClassAvgDuration(long classAvgDuration) {
        this.classAvgDuration = classAvgDuration;
    }

    private float maxDuration;

    public float getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(float maxDuration) {
        this.maxDuration = maxDuration;
    }

    private float avgDuration;

    public float getAvgDuration() {
        return avgDuration;
    }

    public void setAvgDuration(float avgDuration) {
        this.avgDuration = avgDuration;
    }

    private String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
