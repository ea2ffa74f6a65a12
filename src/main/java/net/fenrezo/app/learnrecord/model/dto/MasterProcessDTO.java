/*
 * Response model for mastery progress: a list of per-item mastery figures plus one semester
 * summary, both using the same nested type on top of the inherited RE_Result fields.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class MasterProcessDTO extends RE_Result {
    public List<KnowledgeMasterDTO> knowledgeMasterInfo;
    public KnowledgeMasterDTO semesterMasterInfo;

    /**
     * Implements Serializable, so instances can be placed in a Bundle or Intent extras.
     */
    public static class KnowledgeMasterDTO implements Serializable{
        public int notMasteredCount;
        public String subjectName;
        public int masteredCountAvgClass;
        public String studentName;
        public String studentId;
        public int knowledgeCount;
        public String subjectId;
        public int masteredCount;
    }
}
