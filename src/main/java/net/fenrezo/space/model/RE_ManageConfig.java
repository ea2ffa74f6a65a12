package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ManageConfig extends RE_Result {

    private String space;

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }
}
