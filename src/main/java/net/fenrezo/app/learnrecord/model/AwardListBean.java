package net.fenrezo.app.learnrecord.model;

public class AwardListBean { // gen2
    public String type;
    public String content;
    public String title;
    public String icon;
    public int number;
    public int status;
    public String subjectId;
}
