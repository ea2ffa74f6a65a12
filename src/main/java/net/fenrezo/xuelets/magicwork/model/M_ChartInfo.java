/*
 * Carries chart figures for one homework: class, scores, completion times, counts, ranks, student
 * identity and a score list. Every value is a string stored as received, with no parsing or
 * checking, and any field that is not set stays null. Callers must convert numbers and split
 * combined values themselves.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

public class M_ChartInfo implements Serializable {

    /**
     * classId : 77664d1a0555fca21f40dd9a54cf2210
     * className : 1234
     * maxScore : 65/65
     * totalScore : 70/65
     * prcTime : 00:00:11
     * averagePrcTime : 00:00：11
     * prcStuentNum : 平均完成
     * totalQueNum : 12
     * rightQueNum : 12
     * globalRank : 1
     * classRank : 1
     * studentName : aaa
     * studentId : 12
     * iconUrl : http://203.0.113.10/upload/portait/archive/avatar.jpg
     * schoolName : 示例学校/小学语文四年级上
     */

    private String classId;//班级id
    private String className;//班级名称
    /**
     * Holds two numbers joined by "/", as in the sample "65/65". The sample totalScore "70/65"
     * shows the first part can exceed the second, so a ratio computed from it can go above 1.
     */
    private String maxScore;//个人得分/个人总分
    private String totalScore;//班级平均得分/个人总分
    private String prcTime;//完成时间
    /**
     * The sample "00:00：11" mixes an ASCII colon with a full-width one, so splitting on ':' alone
     * can fail to separate the last part.
     */
    private String averagePrcTime;//班级平均完成时间
    /**
     * The sample holds text rather than a count, so parsing it as an integer can throw.
     */
    private String prcStuentNum;//参与作业人数
    private String totalQueNum;//总题数
    private String rightQueNum;//正确题数
    /**
     * Ranks are strings such as "1". Convert them before comparing, since string order puts "10"
     * before "2".
     */
    private String globalRank;//全局排名
    private String classRank;//班级排名
    /**
     * These hold the student's name, id, avatar address and school name; in the sample, schoolName
     * joins two names with "/".
     */
    private String studentName;
    private String studentId;
    private String iconUrl;
    private String schoolName;

    /**
     * These counts are strings too, so an empty or null value must be handled before integer
     * parsing.
     */
    private String prcNum;//正在做的人数
    private String averagePrcNum;//平均完成作业人数
    private String averageSpendTime;//平均完成时间
    private String notDoneStudentNum;//未完成作业人数
    private String averageRightRate;//平均正确率

    /**
     * The getter returns this same list, not a copy, so changes made through it show up in this
     * object.
     */
    private List<M_SyncClassScoreDtosBean> syncClassScoreDtos;//成绩列表


    /**
     * The accessors below store and return values unchanged, with no null or format checks.
     */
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

    public List<M_SyncClassScoreDtosBean> getSyncClassScoreDtos() {
        return syncClassScoreDtos;
    }

    public void setSyncClassScoreDtos(List<M_SyncClassScoreDtosBean> syncClassScoreDtos) {
        this.syncClassScoreDtos = syncClassScoreDtos;
    }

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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
