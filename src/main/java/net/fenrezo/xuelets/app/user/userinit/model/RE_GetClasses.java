/*
 * Response of the class-list call: the standard server result plus a list of grades, each an
 * M_Grade, kept private behind a getter and setter.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetClasses extends RE_Result {
    private List<M_Grade> grades;

    public List<M_Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<M_Grade> grades) {
        this.grades = grades;
    }
}
