package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_EachModuleLearningTime extends RE_Result {
    public String studyDurationFunctionsDayListDTO;

    public static class StudyDurationFunctionsDayListDTOBean implements Serializable {
        public String name;
        public int durationTotal;
    }
}
