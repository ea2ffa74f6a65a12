/*
 * Carries, under an RE_Result subclass, a WrapperBean of challenge details: icon strings in 2x and
 * 3x variants for subject and parent, rate and strength strings, itgNum, isOut, challengeId,
 * questionCount, and a list of TagViewsBean entries. Each TagViewsBean holds one tag's flags, kmd
 * value, identifiers and timestamp. All accessors only store and return fields, so any value never
 * set stays null, zero or false.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReQueTags extends RE_Result {

    /**
     * Null until setWrapper is called; callers read through getWrapper() and must handle null.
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
         * Each icon comes as a 2x and a 3x string; the class keeps them as separate fields and
         * does not pick one by screen density.
         */
        private String subjectIcon2x;
        private String subjectIcon3x;
        /**
         * rate and strength are kept as strings, so any numeric use requires parsing by the
         * caller.
         */
        private String rate;
        private int itgNum;
        private String strength;
        private String parentRole;
        /**
         * isOut is an int, returned as-is through getIsOut(); this class applies no test to it.
         */
        private int isOut;
        private String challengeId;
        /**
         * questionCount is stored independently and is not derived from the size of tagViews.
         */
        private int questionCount;
        private List<TagViewsBean> tagViews;
        private String parentIcon2x;
        private String parentIcon3x;

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public int getItgNum() {
            return itgNum;
        }

        public void setItgNum(int itgNum) {
            this.itgNum = itgNum;
        }

        public String getStrength() {
            return strength;
        }

        public void setStrength(String strength) {
            this.strength = strength;
        }

        public String getParentRole() {
            return parentRole;
        }

        public void setParentRole(String parentRole) {
            this.parentRole = parentRole;
        }

        public int getIsOut() {
            return isOut;
        }

        public void setIsOut(int isOut) {
            this.isOut = isOut;
        }

        public String getChallengeId() {
            return challengeId;
        }

        public void setChallengeId(String challengeId) {
            this.challengeId = challengeId;
        }

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }

        /**
         * Returns the stored list reference, so edits through it change this bean; null if never
         * set.
         */
        public List<TagViewsBean> getTagViews() {
            return tagViews;
        }

        public void setTagViews(List<TagViewsBean> tagViews) {
            this.tagViews = tagViews;
        }

        public String getSubjectIcon2x() {
            return subjectIcon2x;
        }

        public void setSubjectIcon2x(String subjectIcon2x) {
            this.subjectIcon2x = subjectIcon2x;
        }

        public void setParentIcon2x(String parentIcon2x) {
            this.parentIcon2x = parentIcon2x;
        }

        public void setParentIcon3x(String parentIcon3x) {
            this.parentIcon3x = parentIcon3x;
        }

        public String getParentIcon2x() {
            return parentIcon2x;
        }

        public String getParentIcon3x() {
            return parentIcon3x;
        }

        public String getSubjectIcon3x() {
            return subjectIcon3x;
        }

        public void setSubjectIcon3x(String subjectIcon3x) {
            this.subjectIcon3x = subjectIcon3x;
        }

        /**
         * Each entry describes one tag; kmd is a float and timestamp a long, neither scaled nor
         * checked here.
         */
        public static class TagViewsBean {

            private boolean hasGrasp;
            private boolean hasMoocs;
            private float kmd;
            /**
             * tId and tName are strings with no check for null or empty values.
             */
            private String tId;
            private String tName;
            private long timestamp;

            public boolean isHasGrasp() {
                return hasGrasp;
            }

            public void setHasGrasp(boolean hasGrasp) {
                this.hasGrasp = hasGrasp;
            }

            public boolean isHasMoocs() {
                return hasMoocs;
            }

            public void setHasMoocs(boolean hasMoocs) {
                this.hasMoocs = hasMoocs;
            }

            public float getKmd() {
                return kmd;
            }

            public void setKmd(float kmd) {
                this.kmd = kmd;
            }

            public String getTId() {
                return tId;
            }

            public void setTId(String tId) {
                this.tId = tId;
            }

            public String getTName() {
                return tName;
            }

            public void setTName(String tName) {
                this.tName = tName;
            }

            public long getTimestamp() {
                return timestamp;
            }

            /**
             * Stores the long as given; no unit or time zone is applied in this class.
             */
            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }
        }
    }
}
