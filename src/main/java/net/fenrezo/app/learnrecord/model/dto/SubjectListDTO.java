/*
 * Wraps a list of subjects and also declares a nested subject type that adds an icon to the name
 * and id.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;
import java.io.Serializable;

public class SubjectListDTO implements Serializable {
    public List<net.fenrezo.app.learnrecord.model.dto.SubjectDTO> subjectList;

    public static class SubjectDTO implements Serializable {
        public String subjectName;
        public String subjectIcon;
        public String subjectId;
    }
}
