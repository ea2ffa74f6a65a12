package net.fenrezo.space.model;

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

    private String actConfig;

    public String getActConfig() {
        return actConfig;
    }

    public void setActConfig(String actConfig) {
        this.actConfig = actConfig;
    }
}
