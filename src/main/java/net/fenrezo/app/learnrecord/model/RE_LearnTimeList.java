/*
 * A result type for study-duration history: a series of points, each with a long time value and an
 * int student and class metric, plus two int maxima. Knowledge and mastered-question summaries sit
 * alongside the series.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import net.fenrezo.android.core.http.RE_Result;

public class RE_LearnTimeList extends RE_Result {
    public ClassStudyDurationHistoryListDTOBean studyDurationHistoryListDTO;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public ClassMasteredQuestionHistoryDTO classMasteredQuestionHistoryDTO;

    public static class ClassStudyDurationHistoryListDTOBean {
        public int maxStudyDuration;
        public int maxStudyDurationAvgClass;
        public ArrayList<DataListBean> dataList;
    }

    public static class DataListBean {
        public long studentDateTime;
        public int studentMetricValue;
        public int classMetricValue;
    }
}
