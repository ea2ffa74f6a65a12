/*
 * Serializable row of a learning-time list. The type field picks the row kind, and each
 * constructor fills one kind of payload. Fields that the chosen constructor does not set stay
 * null, or 0 for date.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;

public class BaseLearnTimeDTO implements Serializable {
    public int type;
    /**
     * Set only by the four-argument constructor, together with knowledgeQuestionSubjectHistoryDTO.
     */
    public ClassMasteredQuestionHistoryDTO classAvgDTO;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    /**
     * Set only by the constructors that take a date.
     */
    public long date;
    public List<RE_SubjectLearnTime.SubjectsHistoryBean> studyDurationSubjectsHistoryListDTO;
    public List<RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean> studyDurationFunctionsDayListDTO;

    /**
     * Sets the type alone and leaves every payload empty.
     */
    public BaseLearnTimeDTO(int type) {
        this.type = type;
    }

    /**
     * Carries the per-function durations, with no date.
     */
    public BaseLearnTimeDTO(int type, List<RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean> studyDurationFunctionsDayListDTO) {
        this.type = type;
        this.studyDurationFunctionsDayListDTO = studyDurationFunctionsDayListDTO;
    }

    public BaseLearnTimeDTO(int type, List<RE_SubjectLearnTime.SubjectsHistoryBean> studyDurationSubjectsHistoryListDTO, long date) {
        this.type = type;
        this.studyDurationSubjectsHistoryListDTO = studyDurationSubjectsHistoryListDTO;
        this.date = date;
    }

    public BaseLearnTimeDTO(int type, ClassMasteredQuestionHistoryDTO classAvgDTO, KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO, long date) {
        this.type = type;
        this.classAvgDTO = classAvgDTO;
        this.knowledgeQuestionSubjectHistoryDTO = knowledgeQuestionSubjectHistoryDTO;
        this.date = date;
    }
}
