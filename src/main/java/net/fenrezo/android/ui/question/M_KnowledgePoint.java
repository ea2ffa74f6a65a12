/*
 * Serializable holder for a name and a URL string, both null until their setters run.
 */
package net.fenrezo.android.ui.question;

import java.io.Serializable;

/**
 * 知识点
 */
public class M_KnowledgePoint implements Serializable {
    private String tName;
    private String tUrl;

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String gettUrl() {
        return tUrl;
    }

    public void settUrl(String tUrl) {
        this.tUrl = tUrl;
    }
}
