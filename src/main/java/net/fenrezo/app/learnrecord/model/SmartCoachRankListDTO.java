package net.fenrezo.app.learnrecord.model;

public class SmartCoachRankListDTO { // gen2
    public String studentId;
    public int rank;
    public String studentIcon;
    public int degree;
    public String studentName;
    public String schoolName;
    public String useTime;
    public String gradeName;
    public String colorLevel;
}
