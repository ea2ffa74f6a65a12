/*
 * Result model that adds a list of subjects to the common RE_Result fields.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 学科列表
 */
public class RE_GetCourses extends RE_Result {
    private List<M_Subject> subjects;

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }
}
