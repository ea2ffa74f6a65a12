package net.fenrezo.app.learnrecord.model;

public class ClassRankDayBean { // gen2
    public int rankLevel;
    public String studentName;
    public String performanceLevel;
    public String icon;
    public boolean isUp;
    public int praiseCount;
    public String studentId;
}
