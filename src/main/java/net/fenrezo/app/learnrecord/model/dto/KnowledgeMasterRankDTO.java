/*
 * Response model for a student's knowledge-mastery ranking in one subject: the result fields
 * inherited from RE_Result plus one nested bean holding subject, student, city ranking and class
 * and grade averages.
 */
package net.fenrezo.app.learnrecord.model.dto;

import net.fenrezo.android.core.http.RE_Result;

public class KnowledgeMasterRankDTO extends RE_Result {
    public SubjectKnowledgeMasterInfoBean subjectKnowledgeMasterInfo;

    public static class SubjectKnowledgeMasterInfoBean {
        public int cityRanking;
        public String subjectName;
        public int masteredCountAvgGrade;
        public String studentName;
        public String studentId;
        public int rankPercent;
        public String subjectId;
        public int masteredCountAvgClass;
        public int cityStudentCount;
    }
}
