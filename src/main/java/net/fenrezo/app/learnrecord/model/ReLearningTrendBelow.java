/*
 * Response type holding two independent trend lists: correctRate of CorrectRateDTO and
 * practiceCount of PracticeCountDTO. Either one can be unset and read as null while the other is
 * filled.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.CorrectRateDTO;
import net.fenrezo.app.learnrecord.model.dto.PracticeCountDTO;

public class ReLearningTrendBelow extends RE_Result {

    /**
     * type : TYPE_PRACTICE_RATE
     * courseDTOList : [{"avgRate":0.5,"practiceRate":0}]
     */
    private List<CorrectRateDTO> correctRate;
    /**
     * avgCount : 0
     * planDTOList : [{"planCount":5,"practiceCount":0}]
     */
    private List<PracticeCountDTO> practiceCount;

    public List<CorrectRateDTO> getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(List<CorrectRateDTO> correctRate) {
        this.correctRate = correctRate;
    }

    /**
     * In the sample each PracticeCountDTO pairs an avgCount with planned and practised counts, for
     * example planCount 5 with practiceCount 0.
     */
    public List<PracticeCountDTO> getPracticeCount() {
        return practiceCount;
    }

    public void setPracticeCount(List<PracticeCountDTO> practiceCount) {
        this.practiceCount = practiceCount;
    }
}
