/*
 * Holds the top summary figures: the mastered and total knowledge counts, the class-average
 * mastered count, and the student's sex and avatar, each through a plain getter and setter.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class HpTopDTO implements Serializable {

    /**
     * Nothing here ties masteredCount to knowledgeCount, so a mastered-of-total display has to
     * handle a knowledgeCount of 0 itself.
     */
    private int masteredCount;

    public int getMasteredCount() {
        return masteredCount;
    }

    public void setMasteredCount(int masteredCount) {
        this.masteredCount = masteredCount;
    }

    private int knowledgeCount;

    public int getKnowledgeCount() {
        return knowledgeCount;
    }

    public void setKnowledgeCount(int knowledgeCount) {
        this.knowledgeCount = knowledgeCount;
    }

    private int masteredCountAvgClass;

    public int getMasteredCountAvgClass() {
        return masteredCountAvgClass;
    }

    public void setMasteredCountAvgClass(int masteredCountAvgClass) {
        this.masteredCountAvgClass = masteredCountAvgClass;
    }

    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    private String studentAvatar;

    public String getStudentAvatar() {
        return studentAvatar;
    }

    public void setStudentAvatar(String studentAvatar) {
        this.studentAvatar = studentAvatar;
    }
}
