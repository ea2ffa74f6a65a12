/*
 * Subject bean holding an id and a name. Equality and hashing use both fields and treat nulls as
 * equal, so it can serve as a set or map key.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/**
 * 科目Bean
 */
public class M_Subject implements Serializable {
    //    科目ID
    private String subjectId;
    //    科目名称
    private String subjectName;

    public M_Subject() {
    }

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
     * Shows the subject name, or null if none is set.
     */
    public String toString() {
        return subjectName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M_Subject subject = (M_Subject) o;

        // Two subjects are equal only when both id and name match; a null matches only null.
        if (subjectId != null ? !subjectId.equals(subject.subjectId) : subject.subjectId != null)
            return false;
        return subjectName != null ? subjectName.equals(subject.subjectName) : subject.subjectName == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields with the usual 31 multiplier, so equal objects get equal
        // hashes.
        int result = subjectId != null ? subjectId.hashCode() : 0;
        result = 31 * result + (subjectName != null ? subjectName.hashCode() : 0);
        return result;
    }
}
