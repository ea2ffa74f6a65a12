package net.fenrezo.app.learnrecord.model;

public class ImageDTO { // gen2
    public int sex;
    public String icon2;
    public String imageId;
}
