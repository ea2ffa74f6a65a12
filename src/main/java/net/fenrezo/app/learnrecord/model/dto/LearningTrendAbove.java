package net.fenrezo.app.learnrecord.model.dto;

public class LearningTrendAbove { // gen2

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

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

    private String maxDuration;

    public String getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(String maxDuration) {
        this.maxDuration = maxDuration;
    }

    private String avgDuration;

    public String getAvgDuration() {
        return avgDuration;
    }

    public void setAvgDuration(String avgDuration) {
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
