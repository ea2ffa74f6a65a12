package net.fenrezo.app.learnrecord.model.dto;

public class SubjectDTO { // gen2
    public String subjectId;
    public String subjectName;
}
