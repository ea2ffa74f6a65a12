package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class MasterProcessRankDTO extends RE_Result {

    public SubjectKnowledgeMasterInfoBean subjectKnowledgeMasterInfo;
    public List<TopNKnowledgeBean> topNKnowledge;

    /**
     * Ranking fields for one subject. rankPercent is a String, not a number, so parse it before
     * doing arithmetic.
     */
    public static class SubjectKnowledgeMasterInfoBean {
        /**
         * studentId : 48
         * subjectId : 1
         * subjectName : 数学
         * masteredCountAvgClass : 17
         * masteredCountAvgGrade : 11
         * cityRanking : 62
         * cityStudentCount : 100
         * rankPercent : 1
         */

        public String studentId;
        public String studentName;
        public String subjectId;
        public String subjectName;
        public int masteredCountAvgClass;
        public int masteredCountAvgGrade;
        public int cityRanking;
        public int cityStudentCount;
        public String rankPercent;

    }

    /**
     * kmd is a float, as in the sample value 16.6667. knowledgeId is text, as in the sample's
     * letters and digits (a number arrives as its digits).
     */
    public static class TopNKnowledgeBean {
        /**
         * kmd : 16.6667
         * knowledge_id : XL19KUZ22DB713M4VS2
         * knowledgeName : 曾经掌握知识点
         */

        public float kmd;
        public String knowledgeId;
        public String knowledgeName;

    }
}
