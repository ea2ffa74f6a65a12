package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

public class SubjectListDTO { // gen2
    public List<SubjectDTO> subjectList;

    public static class SubjectDTO {
        public String subjectName;
        public String subjectIcon;
        public String subjectId;
    }
}
