/*
 * Response for ExamApi.getOverviewWrongAnalysis carrying three wrong-answer statistics, all as
 * Strings, so they must be parsed before doing arithmetic.
 */
package net.fenrezo.xuelets.exam.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongAnswerAnalysis extends RE_Result {
    public WrapperDTO wrapper;

    public static class WrapperDTO  {

        /**
         * wrongQuestionCount 错误题目
         * highestWrongQuestionAmount 最高错错误率
         * peopleCountForWrongQuestion 错误人次
         */
        public String wrongQuestionCount;
        public String highestWrongQuestionAmount;
        public String peopleCountForWrongQuestion;

    }
}
