package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/** A recording attached to a homework: its URL and length in seconds. */
public class M_TapeFile implements Serializable {
    private String url;
    private String totalTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
