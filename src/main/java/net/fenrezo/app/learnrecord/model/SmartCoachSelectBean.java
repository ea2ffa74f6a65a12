package net.fenrezo.app.learnrecord.model;

public class SmartCoachSelectBean { // gen2
    public String content;
    public int selectImage;
    public int unSelectImage;
    public String strokeColor;
    public String centerColor;
}
