package net.fenrezo.im.model.message;

/**
 * Summary of an interaction-circle message: a styled span plus the kind of attachment it shows
 * (fileType "1"/"4" text, otherwise an image address in context) and whether the post is pinned.
 */
public class MessageSummary extends MessageContent {
    private String fileType;
    private String isTop;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }
}
