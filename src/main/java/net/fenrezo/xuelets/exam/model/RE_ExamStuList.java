/*
 * Response for ExamApi.getExamStuList: one page of a student's exams, each with name, full and
 * earned score, time range, subject, rank and status codes.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamStuList extends RE_Result {
    public List<WrapperDTO> wrapper;
    
    public static class WrapperDTO {
        public String examName;
        public int fullScore;
        public long score;
        public long beginTime;
        public long endTime;
        public int eType;
        public String subjectName;
        public int rank;
        public int recordStatus;
        /**
         * ExamCommonHelper.isExamGetStudentResultForUnderLineHasPaper treats any nonzero value
         * here as true.
         */
        public int sourceType;
    }
}
