package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;

public class BaseLearnTimeDTO implements Serializable {
    public int type;
    public ClassMasteredQuestionHistoryDTO classAvgDTO;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public String date;
    public List<RE_SubjectLearnTime.SubjectsHistoryBean> studyDurationSubjectsHistoryListDTO;
    public List<RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean> studyDurationFunctionsDayListDTO;
}
