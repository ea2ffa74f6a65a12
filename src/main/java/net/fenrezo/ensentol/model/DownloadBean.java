package net.fenrezo.ensentol.model;

/**
 * State of one sentence audio download in DownloadManager: where it comes from, the file it is
 * saved as, its type and its DownloadManager.STATE_* value.
 */
public class DownloadBean {

    private String downloadUrl;
    private String fileName;
    private int downloadState;
    private M_Type type;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setType(M_Type type) {
        this.type = type;
    }
}
