/*
 * Holds one M_PracticeResult beside the inherited RE_Result fields; getPracticeResult returns null
 * until the field is set.
 */
package net.fenrezo.ensentol.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.ensentol.model.M_PracticeResult;

/**
 * Response of listenEnglish/savePractice and listenEnglish/showPracticeResult: the practice result.
 */
public class RE_SavePractice extends RE_Result {

    private M_PracticeResult practiceResult;

    public M_PracticeResult getPracticeResult() {
        return practiceResult;
    }

    public void setPracticeResult(M_PracticeResult practiceResult) {
        this.practiceResult = practiceResult;
    }
}
