/*
 * A result type with per-subject study durations, each paired with the class average as ints,
 * alongside mastered-question and knowledge question summaries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectLearnTime extends RE_Result {
    public List<SubjectsHistoryBean> studyDurationSubjectsHistoryListDTO;
    public ClassMasteredQuestionHistoryDTO classMasteredQuestionHistoryDTO;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;

    public static class SubjectsHistoryBean implements Serializable {
        public int duration;
        public int classAvgDuration;
        public String subjectName;
    }
}
