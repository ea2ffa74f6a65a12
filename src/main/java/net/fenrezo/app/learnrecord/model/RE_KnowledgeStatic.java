/*
 * A result type with a knowledge question summary and a statistics object. That object holds a
 * list of KnowledgeSubjectListBean entries and an int maximum count, which is 0 until set.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_KnowledgeStatic extends RE_Result {
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public net.fenrezo.app.learnrecord.model.RE_KnowledgeStatic.KnowledgeStatisticsHistoryListDTO knowledgeStatisticsHistoryListDTO;

    public static class KnowledgeStatisticsHistoryListDTO implements Serializable {
        public List<KnowledgeSubjectListBean> dataList;
        public int maxPracticedKpCount;
    }
}
