package net.fenrezo.app.learnrecord.model;

public class CompetitionCreditDTO { // gen2
    public String score;
    public String date;
    public String scoreCycle;
    public String weekly;
    public String dispalyName;
}
