/*
 * Holds one student's row in a weekly class ranking: the id, name and icon, a rank level and three
 * per-level counts, each behind a plain getter and setter.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class ClassWeekRankDTO implements Serializable {

    private String studentId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * The rank level is a string, not a number, so compare it as text or parse it first.
     */
    private String rankLevel;

    public String getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(String rankLevel) {
        this.rankLevel = rankLevel;
    }

    private String studentName;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * The three level counts are ints that read 0 when they were never set.
     */
    private int level1Count;

    public int getLevel1Count() {
        return level1Count;
    }

    public void setLevel1Count(int level1Count) {
        this.level1Count = level1Count;
    }

    private int level2Count;

    public int getLevel2Count() {
        return level2Count;
    }

    public void setLevel2Count(int level2Count) {
        this.level2Count = level2Count;
    }

    private int level3Count;

    public int getLevel3Count() {
        return level3Count;
    }

    public void setLevel3Count(int level3Count) {
        this.level3Count = level3Count;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
