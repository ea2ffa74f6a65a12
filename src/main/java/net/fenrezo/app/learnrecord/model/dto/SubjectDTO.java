/*
 * Holds a subject's id and name; the one-argument constructor sets only the name and leaves the id
 * null.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class SubjectDTO implements Serializable {
    public String subjectId;
    public String subjectName;

    public SubjectDTO() {
    }

    public SubjectDTO(String subjectName) {
        this.subjectName = subjectName;
    }
}
