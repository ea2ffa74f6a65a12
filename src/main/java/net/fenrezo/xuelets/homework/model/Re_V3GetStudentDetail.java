package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** teacherWork/v3/getStudentDetail: one student's answers of a homework, with the chart counts. */
public class Re_V3GetStudentDetail extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<M_Question> stuWorkDetailDTOs;
        /** The class's counts, then the student's. */
        public List<WorkScoreSummaryDTO> workScoreSummaryDTOs;
        public List<FileReSourceDTO> itemFiles;
    }
}
