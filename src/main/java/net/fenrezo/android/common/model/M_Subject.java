/*
 * Pairs a subject id with its name as plain fields.
 */
package net.fenrezo.android.common.model;

import java.io.Serializable;

/**
 * A subject that a class or teacher has.
 */
public class M_Subject implements Serializable {
    private String subjectId;
    private String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Returns only the name, so views that show items by toString, such as an ArrayAdapter,
     * display the subject name.
     */
    @Override
    public String toString() {
        return subjectName;
    }
}
