/*
 * Carries a finished coaching task's result in a wrapper: time used, accuracy, question and submit
 * counts, the newly mastered count, and each knowledge point's change in mastery and stars.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class CoachTaskResultDTO implements Serializable {
    public CoachTaskResultDTO.WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public long useTime;
        /**
         * accuracy and newMasteredCount are strings, so they must be parsed before any arithmetic.
         */
        public String accuracy;
        /**
         * No initializer, so the list stays null until it is assigned; check it before iterating.
         */
        public List<KnowledgesBean> knowledges;
        public String subjectId;
        public int questNum;
        public int submitNum;
        public String newMasteredCount;

        public static class KnowledgesBean implements Serializable {
            public String existResource;
            public float kmd;
            public float changeNum;
            public boolean hasGrasp;
            public String knowledgeName;
            public int changeStar;
            public String knowledgeId;
        }
    }
}
