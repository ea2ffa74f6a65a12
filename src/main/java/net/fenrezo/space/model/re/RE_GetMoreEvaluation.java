/*
 * Extends RE_Result with a list of M_Evaluation entries, reached through a plain getter and
 * setter. The list stays null until set, so callers must check it.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_Evaluation;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMoreEvaluation extends RE_Result {

    private List<M_Evaluation> evaluationList;

    public List<M_Evaluation> getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(List<M_Evaluation> evaluationList) {
        this.evaluationList = evaluationList;
    }
}
