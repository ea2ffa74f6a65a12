/*
 * Serializable holder of two lists of M_Space, one under space and one under schoolCircle, each
 * stored and replaced whole through its setter.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实体类-用户权限信息
 */
public class M_Perm implements Serializable {



    /**
     * Null until set; getters return the stored list itself, not a copy.
     */
    private ArrayList<M_Space> space;

    private ArrayList<M_Space> schoolCircle;

    public ArrayList<M_Space> getSpace() {
        return space;
    }

    public void setSpace(ArrayList<M_Space> space) {
        this.space = space;
    }

    public ArrayList<M_Space> getSchoolCircle() {
        return schoolCircle;
    }

    public void setSchoolCircle(ArrayList<M_Space> schoolCircle) {
        this.schoolCircle = schoolCircle;
    }
}
