package net.fenrezo.app.learnrecord.model;

public class SmartCompetTeaClassBean { // gen2
    public String classId;
    public String grade;
    public String subjectId;
    public int unclaimedScore;
    public String classInfo;
    public String score;
    public int receivedScore;
    public int invalidScore;
}
