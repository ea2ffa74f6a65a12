/*
 * Response whose wrapper holds a list of question groups; ExamApi.getExamQuestionsTeach returns it
 * for a class and an exam.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamQuestionsUnderLine extends RE_Result {
    public WrapperDTO wrapper;

    public static class WrapperDTO {
        public List<QuestionGroupDTO> questList;
    }
}
