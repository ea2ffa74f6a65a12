/*
 * Response model listing a week's knowledge points, each tying a student and subject to one
 * knowledge id and name, on top of the inherited RE_Result fields.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class WeekKnowledgeDTO extends RE_Result {
    public List<WeekKnowledgePointBean> weekKnowledgePoint;

    public static class WeekKnowledgePointBean {
        public String studentId;
        public String subjectName;
        public String knowledgeName;
        public String kmd;
        public String subjectId;
        public String studentName;
        public String knowledgeId;
    }
}
