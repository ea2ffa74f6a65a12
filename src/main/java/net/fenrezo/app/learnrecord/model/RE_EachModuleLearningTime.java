/*
 * A result type carrying, at its top level rather than in a wrapper, a list of entries that each
 * pair a name with an int duration total.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_EachModuleLearningTime extends RE_Result {
    public List<StudyDurationFunctionsDayListDTOBean> studyDurationFunctionsDayListDTO;

    public static class StudyDurationFunctionsDayListDTOBean implements Serializable {
        public String name;
        public int durationTotal;
    }
}
