package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectLearnTime extends RE_Result {
    public String studyDurationSubjectsHistoryListDTO;
    public String classMasteredQuestionHistoryDTO;
    public String knowledgeQuestionSubjectHistoryDTO;

    public static class SubjectsHistoryBean implements Serializable {
        public boolean duration;
        public boolean classAvgDuration;
        public String subjectName;
    }
}
