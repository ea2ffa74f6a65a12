/*
 * Holds an activity type code and its name plus a list of per-role configuration entries. The list
 * getter returns the stored list itself, so callers who change it change this object, and the list
 * is null until set.
 */
package net.fenrezo.space.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class M_Space implements Serializable {

    private String actType;

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    private String actTypeName;

    public String getActTypeName() {
        return actTypeName;
    }

    public void setActTypeName(String actTypeName) {
        this.actTypeName = actTypeName;
    }

    private ArrayList<M_ActConfig> actConfig;

    public ArrayList<M_ActConfig> getActConfig() {
        return actConfig;
    }

    public void setActConfig(ArrayList<M_ActConfig> actConfig) {
        this.actConfig = actConfig;
    }
}
