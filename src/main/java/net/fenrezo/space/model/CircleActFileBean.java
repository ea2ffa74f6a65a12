/*
 * Describes one file: its int type, address and smaller address, storage key, name, size, suffix,
 * sharer id and two times. It is a plain serializable bean with a private field and an accessor
 * pair for each value, declared side by side. No method checks or derives anything, so every value
 * is exactly what the last setter stored.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class CircleActFileBean implements Serializable {

    /**
     * Defaults to 0 when never set; this class defines no values for it.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String shareUserId;

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    private String smallUrl;

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Kept as a String, so any arithmetic on the size needs parsing first; nothing here checks its
     * format.
     */
    private String fileSize;

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    private String suffix;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * A String, while createTime is a long; the bean does not keep the two in step.
     */
    private String titleTime;

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    /**
     * Defaults to 0 until setCreateTime is called.
     */
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
