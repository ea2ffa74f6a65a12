/*
 * Response for ExamApi.getAttendExamList: the score-entry student list as ExamInputScoreDTO items.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetAttendExamList extends RE_Result {

    public List<ExamInputScoreDTO> wrapper;

}
