/*
 * Response whose wrapper holds a learner's sex code, current and next performance names, level and
 * upgrade progress. Every wrapper value is stored and returned unchanged.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReBeadStudy extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Unlike the wrappers that implement Serializable, this one does not, so it cannot go into a
     * Serializable payload as is.
     */
    public static class WrapperBean {

        /**
         * The int fields default to 0 when absent, so a missing sex, level or progress reads as 0.
         */
        private int sex;
        private String nextPerformanceName;
        private int performanceLevel;
        private String performanceName;
        /**
         * No range is enforced; whatever integer arrives is returned as is.
         */
        private int upgradeProgress;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getNextPerformanceName() {
            return nextPerformanceName;
        }

        public void setNextPerformanceName(String nextPerformanceName) {
            this.nextPerformanceName = nextPerformanceName;
        }

        public int getPerformanceLevel() {
            return performanceLevel;
        }

        public void setPerformanceLevel(int performanceLevel) {
            this.performanceLevel = performanceLevel;
        }

        public String getPerformanceName() {
            return performanceName;
        }

        public void setPerformanceName(String performanceName) {
            this.performanceName = performanceName;
        }

        public int getUpgradeProgress() {
            return upgradeProgress;
        }

        public void setUpgradeProgress(int upgradeProgress) {
            this.upgradeProgress = upgradeProgress;
        }
    }
}
