/*
 * Pairs a grade's name with its grade value; both are public strings that also have getters.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class GradeInfo implements Serializable {
    public String name;
    public String grade;

    public String getName() {
        return name;
    }

    public String getGrade() {
        return grade;
    }
}
