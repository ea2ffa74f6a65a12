package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_EachModuleLearningTime extends RE_Result { // gen2
    public String studyDurationFunctionsDayListDTO;

    public static class StudyDurationFunctionsDayListDTOBean {
        public String name;
        public int durationTotal;
    }
}
