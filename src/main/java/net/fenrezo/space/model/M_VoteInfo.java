package net.fenrezo.space.model;

import java.io.Serializable;

public class M_VoteInfo implements Serializable {

    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
