/*
 * Response of ChallengeApi.getChallengeClassRank: the RE_Result envelope plus the user's own class
 * entry and a page of class entries, every entry being a ClassStatisticsListBean.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassRank extends RE_Result {

    /**
     * The user's own class entry, kept in its own field, independent of which page
     * classStatisticsList holds.
     */
    private ClassStatisticsListBean userClassInfo;
    /**
     * The getter hands back this same list reference, so changes a caller makes to it are visible
     * here; it stays null if never set.
     */
    private List<ClassStatisticsListBean> classStatisticsList;

    public ClassStatisticsListBean getUserClassInfo() {
        return userClassInfo;
    }

    public void setUserClassInfo(ClassStatisticsListBean userClassInfo) {
        this.userClassInfo = userClassInfo;
    }

    public List<ClassStatisticsListBean> getClassStatisticsList() {
        return classStatisticsList;
    }

    public void setClassStatisticsList(List<ClassStatisticsListBean> classStatisticsList) {
        this.classStatisticsList = classStatisticsList;
    }

    /**
     * One class row, used both for userClassInfo and in the list; scores and ranks are kept as
     * strings, so callers must parse them before comparing or sorting, since as text "10" sorts
     * before "9".
     */
    public static class ClassStatisticsListBean extends M_EmptyHolderFeature{

        private String className;
        private String schoolName;
        private String totalScore;
        private String classRank;
        private String topStuIcon;
        private String schoolRank;
        private String areaRank;
        private String globalRank;
        private String topStuName;
        /**
         * Unlike the other fields this one is public, so it can be set directly as well as through
         * setSmallIcon.
         */
        public String smallIcon;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getClassRank() {
            return classRank;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public String getTopStuIcon() {
            return topStuIcon;
        }

        public void setTopStuIcon(String topStuIcon) {
            this.topStuIcon = topStuIcon;
        }

        public String getSchoolRank() {
            return schoolRank;
        }

        public void setSchoolRank(String schoolRank) {
            this.schoolRank = schoolRank;
        }

        public String getAreaRank() {
            return areaRank;
        }

        public void setAreaRank(String areaRank) {
            this.areaRank = areaRank;
        }

        public String getGlobalRank() {
            return globalRank;
        }

        public void setGlobalRank(String globalRank) {
            this.globalRank = globalRank;
        }

        public String getTopStuName() {
            return topStuName;
        }

        public void setTopStuName(String topStuName) {
            this.topStuName = topStuName;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }
    }
}
