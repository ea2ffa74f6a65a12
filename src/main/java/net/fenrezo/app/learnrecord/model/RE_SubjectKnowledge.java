/*
 * A result type with a knowledge question summary and a per-subject list of mastered and
 * not-mastered counts plus an in-term flag.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectKnowledge extends RE_Result {
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public ArrayList<RE_SubjectKnowledge.SubjectListDTO> knowledgeStatisticsSubjectsHistoryListDTO;

    public static class SubjectListDTO implements Serializable {
        public String subjectId;
        public String subjectName;
        public int masteredCount;
        public int notMasteredCount;
        /**
         * A public field read and written directly; false until set.
         */
        public boolean isInTerm;
    }
}
