/*
 * A subject's id and name as the server sends them, read back through plain getters.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_Subject implements Serializable {
    public String subjectId;
    public String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
