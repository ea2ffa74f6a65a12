package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** The levels a smart homework can aim at, each with what it asks. */
public class RE_Evaluation extends RE_Result {
    public List<EvaluationBean> wrapper;

    public static class EvaluationBean {
        public int score;
        public String scoreContext;
        public String scoreRequireDesc;
        public String masteRateDesc;
        public int correctRate;
        public String practiceQueNumDesc;
        public String workTimeDesc;
    }
}
