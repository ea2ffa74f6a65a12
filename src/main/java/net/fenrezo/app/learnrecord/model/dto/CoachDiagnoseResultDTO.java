package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

public class CoachDiagnoseResultDTO { // gen2
    public CoachTaskResultDTO.WrapperBean wrapper;

    public static class WrapperBean {
        public List<String> resultTag;
        public String newTagNum;
        public int itgNum;

        public static class ResultTagBean {
            public float kmd;
            public String changeNum;
            public String hasGrasp;
            public String tName;
            public String hasMoocs;
            public String changeStar;
            public String tId;
        }
    }
}
