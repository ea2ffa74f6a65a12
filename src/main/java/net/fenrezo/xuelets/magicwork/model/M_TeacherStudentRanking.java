/*
 * Wraps a ranking response on top of RE_Result: an M_ChartInfo summary and a ListInfosBean holding
 * class and student rank lists. The nested ChartInfosBean and its SyncClassScoreDtosBean describe
 * summary counts and score bands as plain strings, while chartInfos itself is typed as
 * M_ChartInfo.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class M_TeacherStudentRanking extends RE_Result implements Serializable {


    /**
     * Stays null until set; the getters return the stored objects themselves, not copies.
     */
    private M_ChartInfo chartInfos;
    private ListInfosBean listInfos;


    public M_ChartInfo getChartInfos() {
        return chartInfos;
    }

    public void setChartInfos(M_ChartInfo chartInfos) {
        this.chartInfos = chartInfos;
    }

    public ListInfosBean getListInfos() {
        return listInfos;
    }

    public void setListInfos(ListInfosBean listInfos) {
        this.listInfos = listInfos;
    }

    /**
     * Holds the same summary names that M_ChartInfo has, all as strings, plus a list of score
     * bands.
     */
    public static class ChartInfosBean {

        private String prcStuentNum;
        private String prcNum;
        private String averagePrcNum;
        private String averageSpendTime;
        private String notDoneStudentNum;
        private String averageRightRate;
        /**
         * Entries use the nested SyncClassScoreDtosBean, not the package-level
         * M_SyncClassScoreDtosBean that M_ChartInfo uses.
         */
        private List<SyncClassScoreDtosBean> syncClassScoreDtos;

        public String getPrcStuentNum() {
            return prcStuentNum;
        }

        public void setPrcStuentNum(String prcStuentNum) {
            this.prcStuentNum = prcStuentNum;
        }

        public String getPrcNum() {
            return prcNum;
        }

        public void setPrcNum(String prcNum) {
            this.prcNum = prcNum;
        }

        public String getAveragePrcNum() {
            return averagePrcNum;
        }

        public void setAveragePrcNum(String averagePrcNum) {
            this.averagePrcNum = averagePrcNum;
        }

        public String getAverageSpendTime() {
            return averageSpendTime;
        }

        public void setAverageSpendTime(String averageSpendTime) {
            this.averageSpendTime = averageSpendTime;
        }

        public String getNotDoneStudentNum() {
            return notDoneStudentNum;
        }

        public void setNotDoneStudentNum(String notDoneStudentNum) {
            this.notDoneStudentNum = notDoneStudentNum;
        }

        public String getAverageRightRate() {
            return averageRightRate;
        }

        public void setAverageRightRate(String averageRightRate) {
            this.averageRightRate = averageRightRate;
        }

        public List<SyncClassScoreDtosBean> getSyncClassScoreDtos() {
            return syncClassScoreDtos;
        }

        public void setSyncClassScoreDtos(List<SyncClassScoreDtosBean> syncClassScoreDtos) {
            this.syncClassScoreDtos = syncClassScoreDtos;
        }

        /**
         * Describes one band of a score distribution. score is a range label such as "80-89" and
         * num is the count in that band. rate is absent from the sample, so it may stay null.
         */
        public static class SyncClassScoreDtosBean {
            /**
             * score : 80-89
             * num : 0
             */

            private String score;
            private String num;
            private String rate;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }
        }
    }


    /**
     * Serializable like the outer class, so Java serialization of a ranking reaches both lists;
     * this works only if their element classes are serializable too.
     */
    public static class ListInfosBean implements Serializable {
        private List<M_ClassInfo> classInfos;
        private List<M_StuRankInfo> stuRankInfos;

        /**
         * Lists are handed back as stored, and a caller gets null for a list that was never set.
         */
        public List<M_ClassInfo> getClassInfos() {
            return classInfos;
        }

        public void setClassInfos(List<M_ClassInfo> classInfos) {
            this.classInfos = classInfos;
        }

        public List<M_StuRankInfo> getStuRankInfos() {
            return stuRankInfos;
        }

        public void setStuRankInfos(List<M_StuRankInfo> stuRankInfos) {
            this.stuRankInfos = stuRankInfos;
        }
    }
}
