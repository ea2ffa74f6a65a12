/*
 * Holds two ranking lists, classRankList and globalTopRankList, next to an error message, both
 * typed as lists of ClassRankListBean. The same bean type serves both lists, so one entry carries
 * class-level fields (class id and name, class rank) next to student-level fields (student id,
 * name, icon, school) and totals such as scores, prcNum and question counts; which of them are
 * filled depends on what was set. All values are kept as Strings, so ranks and scores need parsing
 * before they can be sorted or compared numerically.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncClassBookRankForStudent extends RE_Result {


    private String errorMessage;
    /**
     * Both lists are null until set, and the getters return the same references passed to the
     * setters, so callers that sort or filter them change the stored lists.
     */
    private List<ClassRankListBean> classRankList;
    private List<ClassRankListBean> globalTopRankList;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<ClassRankListBean> getClassRankList() {
        return classRankList;
    }

    public void setClassRankList(List<ClassRankListBean> classRankList) {
        this.classRankList = classRankList;
    }

    public List<ClassRankListBean> getGlobalTopRankList() {
        return globalTopRankList;
    }

    public void setGlobalTopRankList(List<ClassRankListBean> globalTopRankList) {
        this.globalTopRankList = globalTopRankList;
    }

    /**
     * Neither the order of entries nor any link between classRank and globalRank is enforced here;
     * the bean keeps whatever values it receives.
     */
    public static class ClassRankListBean {
        private String classId;
        private String className;
        private String maxScore;
        private String totalScore;
        private String prcNum;
        private String prcTime;
        /**
         * totalQueNum and rightQueNum are separate texts; a right rate derived from them, e.g.
         * rightQueNum "8" over totalQueNum "10" giving 0.8, has to be computed by the caller, and
         * a "0" total must be guarded before dividing.
         */
        private String totalQueNum;
        private String rightQueNum;
        private String globalRank;
        /**
         * averagePrcTime and averageRightRate are stored as given; nothing here recomputes them
         * from prcTime, prcNum or the question counts.
         */
        private String averagePrcTime;
        private String averageRightRate;
        private String classRank;
        private String schoolName;
        private String studentId;
        private String studentName;
        private String icon;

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

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getMaxScore() {
            return maxScore;
        }

        public void setMaxScore(String maxScore) {
            this.maxScore = maxScore;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getPrcNum() {
            return prcNum;
        }

        public void setPrcNum(String prcNum) {
            this.prcNum = prcNum;
        }

        public String getPrcTime() {
            return prcTime;
        }

        public void setPrcTime(String prcTime) {
            this.prcTime = prcTime;
        }

        public String getTotalQueNum() {
            return totalQueNum;
        }

        public void setTotalQueNum(String totalQueNum) {
            this.totalQueNum = totalQueNum;
        }

        public String getRightQueNum() {
            return rightQueNum;
        }

        public void setRightQueNum(String rightQueNum) {
            this.rightQueNum = rightQueNum;
        }

        public String getGlobalRank() {
            return globalRank;
        }

        public void setGlobalRank(String globalRank) {
            this.globalRank = globalRank;
        }

        public String getAveragePrcTime() {
            return averagePrcTime;
        }

        public void setAveragePrcTime(String averagePrcTime) {
            this.averagePrcTime = averagePrcTime;
        }

        public String getAverageRightRate() {
            return averageRightRate;
        }

        public void setAverageRightRate(String averageRightRate) {
            this.averageRightRate = averageRightRate;
        }

        public String getClassRank() {
            return classRank;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
