package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMoreEvaluation extends RE_Result {

    private String evaluationList;

    public String getEvaluationList() {
        return evaluationList;
    }

    public void setEvaluationList(String evaluationList) {
        this.evaluationList = evaluationList;
    }
}
