package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_Subject implements Serializable {
    private String subjectId;
    private String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
