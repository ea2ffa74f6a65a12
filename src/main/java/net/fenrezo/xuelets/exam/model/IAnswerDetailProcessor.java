/*
 * Gives an answer-detail view the exam id, header info, current class, an animation flag, and
 * question groups or single questions looked up by position.
 */
package net.fenrezo.xuelets.exam.model;

/**
 * 考试问题答案
 */

public interface IAnswerDetailProcessor {

    String getExamId();

    RE_ExamHeadInfo.WrapperDTO getExamHeadInfo();

    ClassDTO getCurClassDTO();

    boolean isAnswerAnimStartUp();

    M_QuestionGroupListDTO getQuestionGroupData(int groupPosition);

    M_QuestionListDTO getQuestionData(int position);

}
