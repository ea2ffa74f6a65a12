/*
 * Plain mutable holder for one student's practice statistics: attempt count and time totals,
 * praise data, the figures of the best attempt, the student's identity and class, and a tab label
 * with a status. It has no logic, only private fields with getters and setters, so any rule tying
 * the fields together has to be kept by the callers that fill it.
 */
package net.fenrezo.xuelets.homework.model;

/**
 * 智能练习统计
 */

public class SmartWorkStatisticsDTO {


    private int times;
    private int totalTime;
    private int praiseNum;
    /**
     * The praise state is kept as a String, separate from the integer praiseNum, and nothing here
     * keeps the two in step.
     */
    private String praiseStatus;
    private String bestChallengeId;


    /**
     * The best-attempt values are set one by one and are not linked to bestChallengeId, so a
     * caller that changes the best challenge must also reset these to match.
     */
    private int bestRate;
    private int bestScore;
    private String bestScoreContext;
    private int bestTime;
    private String className;
    private String studentIcon;
    private String studentName;
    private String studentId;
    /**
     * These last three fields are what the two-argument constructor fills (tabText and status) or
     * sits beside (totalNum).
     */
    private int totalNum;
    private int status;
    private String tabText;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTabText() {
        return tabText;
    }


    /**
     * Leaves every int at 0 and every String at null until a setter runs.
     */
    public SmartWorkStatisticsDTO() {
    }

    /**
     * Sets only tabText and status; all the statistics and student fields keep their defaults, 0
     * or null.
     */
    public SmartWorkStatisticsDTO(String tabText, int status) {
        this.tabText = tabText;
        this.status = status;
    }

    public int getBestRate() {
        return bestRate;
    }

    public void setBestRate(int bestRate) {
        this.bestRate = bestRate;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public String getBestScoreContext() {
        return bestScoreContext;
    }

    public void setBestScoreContext(String bestScoreContext) {
        this.bestScoreContext = bestScoreContext;
    }

    public int getBestTime() {
        return bestTime;
    }

    public void setBestTime(int bestTime) {
        this.bestTime = bestTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public String getBestChallengeId() {
        return bestChallengeId;
    }

    public void setBestChallengeId(String bestChallengeId) {
        this.bestChallengeId = bestChallengeId;
    }
}
