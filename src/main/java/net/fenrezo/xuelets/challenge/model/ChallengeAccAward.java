/*
 * Serializable data holder tying an id and a month-subject key to an award count, read and written
 * only through its getters and setters.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class ChallengeAccAward implements Serializable {
    private String id;
    private String monthsubject;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int awardCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMonthsubject() {
        return monthsubject;
    }

    public void setMonthsubject(String monthsubject) {
        this.monthsubject = monthsubject;
    }

    public int getAwardCount() {
        return awardCount;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }
}
