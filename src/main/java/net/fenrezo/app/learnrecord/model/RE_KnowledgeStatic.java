package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_KnowledgeStatic extends RE_Result { // gen2
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public String knowledgeStatisticsHistoryListDTO;

    public static class KnowledgeStatisticsHistoryListDTO {
        public List<KnowledgeSubjectListBean> dataList;
        public int maxPracticedKpCount;
    }
}
