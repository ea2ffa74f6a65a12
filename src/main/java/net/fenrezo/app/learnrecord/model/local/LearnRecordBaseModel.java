package net.fenrezo.app.learnrecord.model.local;

import java.io.Serializable;

/**
 * One card of the learning big-data lists: its view type (LearnRecordAdapter), the period
 * (day/week/month/term) and date it shows, and the subject it is for.
 */
public class LearnRecordBaseModel implements Serializable {

    private int type;
    private int periodType;
    private long date;
    private int fromType;
    protected String subjectId;
    protected String subjectName;

    public LearnRecordBaseModel() {
    }

    public LearnRecordBaseModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPeriodType() {
        return periodType;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    /** The period type under the name the cards read it by. */
    public int getDateType() {
        return periodType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getFromType() {
        return fromType;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
