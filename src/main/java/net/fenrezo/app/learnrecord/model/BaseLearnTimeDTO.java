package net.fenrezo.app.learnrecord.model;

import java.util.List;

public class BaseLearnTimeDTO { // gen2
    public String type;
    public ClassMasteredQuestionHistoryDTO classAvgDTO;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public String date;
    public List<RE_SubjectLearnTime.SubjectsHistoryBean> studyDurationSubjectsHistoryListDTO;
    public List<RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean> studyDurationFunctionsDayListDTO;
}
