/*
 * Serializable bean holding an id, a month-subject string and an award count. Its accessors do no
 * validation.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

import java.io.Serializable;

public class ServerAccAward implements Serializable {
    private String id;
    private String monthsubject;
    /**
     * Defaults to 0 when never set.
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
