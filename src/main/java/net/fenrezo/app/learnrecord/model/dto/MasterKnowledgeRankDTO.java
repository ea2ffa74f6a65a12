/*
 * Carries one student's knowledge-mastery ranking for a subject in a single nested bean. The bean
 * holds the student and subject identity, class and grade average mastered counts, and city-wide
 * ranking figures, next to the RE_Result base fields.
 */
package net.fenrezo.app.learnrecord.model.dto;

import net.fenrezo.android.core.http.RE_Result;

public class MasterKnowledgeRankDTO extends RE_Result {

    public SubjectKnowledgeMasterInfoBean subjectKnowledgeMasterInfo;

    public static class SubjectKnowledgeMasterInfoBean {

        public String studentId;
        public String studentName;
        public String subjectId;
        public String subjectName;
        public int cityStudentCount;
        public int masteredCountAvgClass;//class
        public int masteredCountAvgGrade;//grade
        public int cityRanking;
        public int rankPercent;

    }
}
