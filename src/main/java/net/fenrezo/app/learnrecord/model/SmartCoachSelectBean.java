package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class SmartCoachSelectBean implements Serializable {
    public String content;
    public int selectImage;
    public int unSelectImage;
    public int strokeColor;
    public int centerColor;
}
