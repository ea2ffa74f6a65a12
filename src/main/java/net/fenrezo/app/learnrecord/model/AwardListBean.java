package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class AwardListBean implements Serializable {
    public int type;
    public String content;
    public String title;
    public String icon;
    public int number;
    public int status;
    public String subjectId;
}
