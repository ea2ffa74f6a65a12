/*
 * Response whose wrapper is the question group list itself, returned by
 * ExamApi.getExamQuestionsUnderLineStu.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamQuestionsUnderLineStu extends RE_Result {

    public List<QuestionGroupDTO> wrapper;
}
