package net.fenrezo.app.learnrecord.model;

public class ShareDTO { // gen2
    public String url;
    public String imgUrl;
    public String content;
}
