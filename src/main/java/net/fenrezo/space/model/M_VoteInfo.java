package net.fenrezo.space.model;

import net.fenrezo.android.common.model.M_Resource;

import java.io.Serializable;

public class M_VoteInfo implements Serializable {

    private M_Resource file;

    public M_Resource getFile() {
        return file;
    }

    public void setFile(M_Resource file) {
        this.file = file;
    }
}
