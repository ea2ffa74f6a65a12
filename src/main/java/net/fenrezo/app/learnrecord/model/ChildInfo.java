package net.fenrezo.app.learnrecord.model;

public class ChildInfo { // gen2
    public String userIcon;
    public String userName;
    public String status;
    public String gratuatedIcon;
    public String sex;
    public String birthday;
    public String height;
    public String weight;
    public String schoolName;
    public String className;
    public String chargeName;
}
