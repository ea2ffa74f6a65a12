/*
 * Holds one date's practice count beside the class-average count, through plain getters and
 * setters.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class PracticeCountDTO implements Serializable {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * count is a float like classAvgCount, so whole counts and averages share one type.
     */
    private float count;

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    private float classAvgCount;

    public float getClassAvgCount() {
        return classAvgCount;
    }

    public void setClassAvgCount(float classAvgCount) {
        this.classAvgCount = classAvgCount;
    }
}
