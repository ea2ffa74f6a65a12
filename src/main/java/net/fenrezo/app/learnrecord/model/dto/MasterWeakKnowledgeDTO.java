/*
 * Carries a list of weak knowledge points for a student, one bean per point, with student, subject
 * and knowledge identity fields. These sit next to the RE_Result base fields.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class MasterWeakKnowledgeDTO extends RE_Result {

    public List<WeekKnowledgePointBean> weekKnowledgePoint;

    public static class WeekKnowledgePointBean {

        public String studentId;
        public String studentName;
        public String subjectId;
        public String subjectName;
        public String knowledgeId;
        public String knowledgeName;
        public String kmd;

    }
}
