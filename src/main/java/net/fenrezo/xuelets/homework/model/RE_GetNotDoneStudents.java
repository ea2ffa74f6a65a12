package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** The students who have not done a homework yet. */
public class RE_GetNotDoneStudents extends RE_Result {
    private List<M_Student> notDoneStudents;

    public List<M_Student> getNotDoneStudents() {
        return notDoneStudents;
    }

    public void setNotDoneStudents(List<M_Student> notDoneStudents) {
        this.notDoneStudents = notDoneStudents;
    }
}
