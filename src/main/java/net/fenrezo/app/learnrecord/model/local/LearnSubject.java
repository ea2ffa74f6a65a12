package net.fenrezo.app.learnrecord.model.local;

import java.io.Serializable;

/** The subject the learning records are filtered by; empty for all subjects. */
public class LearnSubject implements Serializable {

    private String subjectId;
    private String subjectName;

    public LearnSubject() {
    }

    public LearnSubject(String subjectId, String subjectName) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
