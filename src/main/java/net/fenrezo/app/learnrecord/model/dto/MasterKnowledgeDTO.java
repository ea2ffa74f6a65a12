/*
 * Result payload extending RE_Result with public fields: one semester-level mastery summary and a
 * list of further summaries, both using the nested KnowledgeMasterDTO shape.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class MasterKnowledgeDTO extends RE_Result {

    public KnowledgeMasterDTO semesterMasterInfo;
    public  List<KnowledgeMasterDTO> knowledgeMasterInfo;

    /**
     * Implements Serializable for Java serialization; its fields are public and unchecked, with
     * ids and names as strings and counts as ints.
     */
    public static class KnowledgeMasterDTO implements Serializable {
        /**
         * studentId : 48
         * subjectId :
         * subjectName :
         * masteredCount : 0
         * notMasteredCount : 82
         * knowledgeCount : 82
         * masteredCountAvgClass : 10
         */

        public String studentId;
        public String studentName;
        public String subjectId;
        public String subjectName;
        public int masteredCount;
        public int notMasteredCount;
        public int knowledgeCount;
        public int masteredCountAvgClass;
    }
}
