/*
 * Carries a diagnosis result in a wrapper: a list of result tags, and for each tag a mastery
 * value, change, grasp flag, star change and course flag, plus newTagNum and itgNum.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class CoachDiagnoseResultDTO implements Serializable {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public List<ResultTagBean> resultTag;
        /**
         * newTagNum is a string while itgNum is an int.
         */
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
        }
    }
}
