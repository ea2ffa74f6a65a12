/*
 * Holds the payload of an RE_Result subclass in a nested WrapperBean: an end flag, a list of
 * RE_CorrectingQuestionModel.CorrectingResultDetail entries, itgNum and challengeId. Callers reach
 * every value through getWrapper(), which returns null until setWrapper is called.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.core.http.RE_Result;

public class ReEndlessSubmit extends RE_Result {

    /**
     * Null until set, so callers must check it before reading any wrapper field.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {
        /**
         * 题目交卷后接口
         */
        private boolean end;
        /**
         * The getter returns this same list reference, not a copy, so changes made through it
         * alter the bean; it is null until set.
         */
        private List<RE_CorrectingQuestionModel.CorrectingResultDetail> correctingQuestions;
        private int itgNum;
        private String challengeId;

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }

        public String getChallengeId() {
            return challengeId;
        }

        public void setChallengeId(String challengeId) {
            this.challengeId = challengeId;
        }

        public List<RE_CorrectingQuestionModel.CorrectingResultDetail> getCorrectingQuestions() {
            return correctingQuestions;
        }

        public void setCorrectingQuestions(List<RE_CorrectingQuestionModel.CorrectingResultDetail> correctingQuestions) {
            this.correctingQuestions = correctingQuestions;
        }

        public int getItgNum() {
            return itgNum;
        }

        public void setItgNum(int itgNum) {
            this.itgNum = itgNum;
        }
    }
}
