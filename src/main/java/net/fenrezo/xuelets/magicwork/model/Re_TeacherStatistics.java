/*
 * Holds a teacher's statistics: an error message and one TchDetailBean, which carries summary
 * figures, a rateList of M_SyncClassScoreDtosBean, a per-student classInfoList of
 * ClassInfoListBean and a classList of M_ClassInfo. The outer class and both nested beans
 * implement Serializable, so the whole object can go through Java serialization as long as the
 * element types of rateList and classList are serializable too. No method computes anything;
 * values come back exactly as set.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_TeacherStatistics extends RE_Result implements Serializable {


    private String errorMessage;
    private TchDetailBean tchDetail;


    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public TchDetailBean getTchDetail() {
        return tchDetail;
    }

    public void setTchDetail(TchDetailBean tchDetail) {
        this.tchDetail = tchDetail;
    }

    public static class TchDetailBean implements Serializable {
        /**
         * The only numeric summary and the only public field: totalCTime is a long read directly,
         * while the similar figures below are Strings behind accessors, so code combining them
         * must parse the Strings first. It defaults to 0 when never set, which cannot be told
         * apart from a real zero.
         */
        public long totalCTime;
        private String totalCTimes;
        /**
         * avgCTimes and avgCTime differ by one letter and are kept apart, like totalCTimes and the
         * long totalCTime; mixing up the String ones compiles without complaint.
         */
        private String avgCTimes;
        private String avgCTime;
        /**
         * totalUnInvolveNum and totalInvolveNum are stored separately; no sum or check ties them
         * to the size of classInfoList.
         */
        private String totalUnInvolveNum;
        private String totalInvolveNum;
        private String avgRate;
        private List<M_SyncClassScoreDtosBean> rateList;
        private List<ClassInfoListBean> classInfoList;
        private List<M_ClassInfo> classList;

        public String getTotalInvolveNum() {
            return totalInvolveNum;
        }

        public void setTotalInvolveNum(String totalInvolveNum) {
            this.totalInvolveNum = totalInvolveNum;
        }

        public String getTotalCTimes() {
            return totalCTimes;
        }

        public void setTotalCTimes(String totalCTimes) {
            this.totalCTimes = totalCTimes;
        }

        public String getAvgCTimes() {
            return avgCTimes;
        }

        public void setAvgCTimes(String avgCTimes) {
            this.avgCTimes = avgCTimes;
        }

        public String getAvgCTime() {
            return avgCTime;
        }

        public void setAvgCTime(String avgCTime) {
            this.avgCTime = avgCTime;
        }

        public String getTotalUnInvolveNum() {
            return totalUnInvolveNum;
        }

        public void setTotalUnInvolveNum(String totalUnInvolveNum) {
            this.totalUnInvolveNum = totalUnInvolveNum;
        }

        public String getAvgRate() {
            return avgRate;
        }

        public void setAvgRate(String avgRate) {
            this.avgRate = avgRate;
        }

        public List<M_SyncClassScoreDtosBean> getRateList() {
            return rateList;
        }

        public void setRateList(List<M_SyncClassScoreDtosBean> rateList) {
            this.rateList = rateList;
        }

        public List<ClassInfoListBean> getClassInfoList() {
            return classInfoList;
        }

        public void setClassInfoList(List<ClassInfoListBean> classInfoList) {
            this.classInfoList = classInfoList;
        }

        public List<M_ClassInfo> getClassList() {
            return classList;
        }

        public void setClassList(List<M_ClassInfo> classList) {
            this.classList = classList;
        }

        /**
         * One entry per student; maxScore, cTimes and rate are text, so ranking students by them
         * needs numeric parsing, because string order puts "9" after "10".
         */
        public static class ClassInfoListBean implements Serializable {
            private String studentId;
            private String studentName;
            private String icon;
            private String maxScore;
            private String cTimes;
            private String rate;

            public String getStudentId() {
                return studentId;
            }

            public void setStudentId(String studentId) {
                this.studentId = studentId;
            }

            public String getStudentName() {
                return studentName;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getMaxScore() {
                return maxScore;
            }

            public void setMaxScore(String maxScore) {
                this.maxScore = maxScore;
            }

            public String getCTimes() {
                return cTimes;
            }

            public void setCTimes(String cTimes) {
                this.cTimes = cTimes;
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
