/*
 * Bundles one student's ranking data (id, name, class and global rank, icon URL, school and total
 * score) as Strings behind plain accessors. It implements Serializable but does not extend
 * RE_Result, so it carries none of RE_Result's members.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class StudentRankBean implements Serializable {
    private String stuId;
    private String stuName;
    /**
     * globalRank and classRank are independent texts; nothing here checks or orders them, and as
     * Strings "10" sorts before "9".
     */
    private String globalRank;
    private String classRank;
    private String iconUrl;
    private String schoolName;
    private String totalScore;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getGlobalRank() {
        return globalRank;
    }

    public void setGlobalRank(String globalRank) {
        this.globalRank = globalRank;
    }

    public String getClassRank() {
        return classRank;
    }

    public void setClassRank(String classRank) {
        this.classRank = classRank;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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
}
