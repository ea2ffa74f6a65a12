/*
 * Serializable bean with a unit's id, its name and its list of M_Lesson.
 */
package net.fenrezo.android.media.resourceselect.model;

import java.io.Serializable;
import java.util.List;

/**
 * 单元，含其课时
 */
public class M_Unit implements Serializable {

    private String unitid;
    private String unitname;
    /**
     * getLessons returns this list itself, so changes through it change the unit; it is null until
     * setLessons runs.
     */
    private List<M_Lesson> lessons;

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public List<M_Lesson> getLessons() {
        return lessons;
    }

    public void setLessons(List<M_Lesson> lessons) {
        this.lessons = lessons;
    }
}
