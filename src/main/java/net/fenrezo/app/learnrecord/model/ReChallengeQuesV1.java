/*
 * Response for a round of challenge questions: a round id, a status string and a list of
 * QuestionDto.QuestionDetailBean entries. The accessors store and return values unchanged.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReChallengeQuesV1 extends RE_Result {

    private WrapperBean wrapper;


    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        private String roundId;
        private String status;
        /**
         * Each entry offers the same answer conversions as QuestionDto. The list is returned as
         * the stored reference and is null when absent.
         */
        private List<QuestionDto.QuestionDetailBean> challengeQueList;


        public String getRoundId() {
            return roundId;
        }

        public void setRoundId(String roundId) {
            this.roundId = roundId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<QuestionDto.QuestionDetailBean> getChallengeQueList() {
            return challengeQueList;
        }

        public void setChallengeQueList(List<QuestionDto.QuestionDetailBean> challengeQueList) {
            this.challengeQueList = challengeQueList;
        }

    }
}
