/*
 * Adds two lists to RE_Result's base answer fields.
 */
package net.fenrezo.xuelejz.info.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelejz.common.model.M_Class;
import net.fenrezo.xuelets.app.user.userinit.model.M_Subject;

/**
 * A teacher's classes and subjects.
 */
public class RE_FindTeacherClassAndSubject extends RE_Result {

    /**
     * Both lists read null until set, and the getters hand back the stored list itself, so changes
     * a caller makes show in this object.
     */
    private List<M_Subject> subjects;
    private List<M_Class> classes;

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }
}
