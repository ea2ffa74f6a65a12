/*
 * Response for ExamApi.getExamStuUnderLineResult: one student's offline exam summary with names,
 * times and total score, plus a per-item score list where each item carries its sort position.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamStuUnderLineResult extends RE_Result {

    public WrapperDTO wrapper;

    public static class WrapperDTO {
        public String examName;
        public String className;
        public String studentName;
        public String sponsorName;
        public long beginTime;
        /**
         * Total score arrives as text, so ExamCommonHelper.clearDotEndZero can trim trailing
         * decimal zeros, e.g. 85.50 to 85.5.
         */
        public String totalScore;
        public String studentId;
        public String classId;
        public long endTime;
        public String icon;
        public List<QuestScoreListDTO> questScoreList;

        public static class QuestScoreListDTO {
            /**
             * sort : 1
             * score : 1
             * itemType :
             * itemDesc : 客观
             */

            public int sort;
            public String score;
            public String itemType;
            public String itemDesc;
        }
    }
}
