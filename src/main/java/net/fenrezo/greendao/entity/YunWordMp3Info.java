package net.fenrezo.greendao.entity;

/**
 * The downloaded mp3 of a word: the word's id, the file's path and the unit (ekCode) it belongs
 * to.
 */
public class YunWordMp3Info {

    private String enId;
    private String path;
    private String ekCode;

    public YunWordMp3Info() {
    }

    public YunWordMp3Info(String enId, String path, String ekCode) {
        this.enId = enId;
        this.path = path;
        this.ekCode = ekCode;
    }

    public String getEnId() {
        return enId;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEkCode() {
        return ekCode;
    }

    public void setEkCode(String ekCode) {
        this.ekCode = ekCode;
    }
}
