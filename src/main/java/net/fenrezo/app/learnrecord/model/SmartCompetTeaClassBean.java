package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class SmartCompetTeaClassBean implements Serializable {
    public String classId;
    public String grade;
    public String subjectId;
    public int unclaimedScore;
    public String classInfo;
    public String score;
    public int receivedScore;
    public int invalidScore;
}
