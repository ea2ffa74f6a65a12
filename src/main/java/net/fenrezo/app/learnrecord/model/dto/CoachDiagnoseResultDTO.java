package net.fenrezo.app.learnrecord.model.dto;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class CoachDiagnoseResultDTO implements Serializable {
    public CoachTaskResultDTO.WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO.WrapperBean.ResultTagBean resultTag;
        public String newTagNum;
        public int itgNum;

        public static class ResultTagBean implements Serializable {
            public float kmd;
            public float changeNum;
            public boolean hasGrasp;
            public String tName;
            public boolean hasMoocs;
            public int changeStar;
            public String tId;
            // TODO method size() | List<SmartQuestionRealTakeLayout.Data> mDataList = new ArrayList<>(modelData.resultTag.size());
        }
    }
}
