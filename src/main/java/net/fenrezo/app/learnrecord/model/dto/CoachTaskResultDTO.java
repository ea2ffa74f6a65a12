package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

public class CoachTaskResultDTO { // gen2
    public CoachTaskResultDTO.WrapperBean wrapper;

    public static class WrapperBean {
        public long useTime;
        public String accuracy;
        public List<String> knowledges;
        public String subjectId;
        public int questNum;
        public int submitNum;
        public String newMasteredCount;

        public static class KnowledgesBean {
            public String existResource;
            public float kmd;
            public String changeNum;
            public String hasGrasp;
            public String knowledgeName;
            public String changeStar;
            public String knowledgeId;
        }
    }
}
