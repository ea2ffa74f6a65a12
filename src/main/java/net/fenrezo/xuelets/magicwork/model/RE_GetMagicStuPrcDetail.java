/*
 * Holds a student's practice detail as a response object. The outer class adds an error message
 * and one StuDetailBean to what RE_Result carries, and StuDetailBean holds summary figures plus a
 * list of UserRecordListBean entries, one per record. Every figure, including rank and rate, is
 * kept as a String, so callers that compare or sum them must parse the text and handle null or
 * non-numeric values themselves. The classes only store and return what is set; nothing is
 * computed or checked.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMagicStuPrcDetail extends RE_Result {
    private String errorMessage;
    /**
     * Null until setStuDetail is called, so readers must check it before reading any summary
     * figure.
     */
    private StuDetailBean stuDetail;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public StuDetailBean getStuDetail() {
        return stuDetail;
    }

    public void setStuDetail(StuDetailBean stuDetail) {
        this.stuDetail = stuDetail;
    }

    public static class StuDetailBean {
        private String rank;
        private String totalCTimes;
        private String totalCTime;
        private String avgCTime;
        private String rate;
        /**
         * The setter stores the given list and the getter returns that same reference, so changes
         * made through the getter show up in this bean; it stays null if never set.
         */
        private List<UserRecordListBean> userRecordList;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getTotalCTimes() {
            return totalCTimes;
        }

        public void setTotalCTimes(String totalCTimes) {
            this.totalCTimes = totalCTimes;
        }

        public String getTotalCTime() {
            return totalCTime;
        }

        public void setTotalCTime(String totalCTime) {
            this.totalCTime = totalCTime;
        }

        public String getAvgCTime() {
            return avgCTime;
        }

        public void setAvgCTime(String avgCTime) {
            this.avgCTime = avgCTime;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public List<UserRecordListBean> getUserRecordList() {
            return userRecordList;
        }

        public void setUserRecordList(List<UserRecordListBean> userRecordList) {
            this.userRecordList = userRecordList;
        }

        /**
         * The accessors for cTime are named getCTime and setCTime, which the JavaBeans naming rule
         * reads as property "CTime", so anything matching by accessor name sees a different key
         * than the field name.
         */
        public static class UserRecordListBean {
            private String challengeId;
            private String score;
            private String challengeTime;
            private String cTime;
            private String rate;

            public String getChallengeId() {
                return challengeId;
            }

            public void setChallengeId(String challengeId) {
                this.challengeId = challengeId;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getChallengeTime() {
                return challengeTime;
            }

            public void setChallengeTime(String challengeTime) {
                this.challengeTime = challengeTime;
            }

            public String getCTime() {
                return cTime;
            }

            public void setCTime(String cTime) {
                this.cTime = cTime;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }
        }
    }
}
