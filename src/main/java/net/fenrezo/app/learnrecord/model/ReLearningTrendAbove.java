/*
 * Response type holding one list, studyDuration, of LearningTrendAbove entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.LearningTrendAbove;

public class ReLearningTrendAbove extends RE_Result {
    private List<LearningTrendAbove> studyDuration;

    /**
     * Returns null when no list was set, and otherwise the stored list itself.
     */
    public List<LearningTrendAbove> getStudyDuration() {
        return studyDuration;
    }

    public void setStudyDuration(List<LearningTrendAbove> studyDuration) {
        this.studyDuration = studyDuration;
    }
}
