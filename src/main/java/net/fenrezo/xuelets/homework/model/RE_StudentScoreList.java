/*
 * Holds one page of the student ranking: wrapper.studentRankDetail gives each student's id, name,
 * icon, score as text and int rank, much like the group ranking reply.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** studygroup/teacher/studentRank: a page of the students' ranking. */
public class RE_StudentScoreList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<StudentRankBean> studentRankDetail;
    }

    public static class StudentRankBean {
        public String studentId;
        public String studentName;
        public String studentIcon;
        public String score;
        public int rank;
    }
}
