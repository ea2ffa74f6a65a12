package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of notify2/getTeacherClass: the teacher's classes with their students.
 */
public class ReGetTeacherClass extends RE_Result {
    private List<ServerClassGroup> classList;

    public List<ServerClassGroup> getClassList() {
        return classList;
    }

    public void setClassList(List<ServerClassGroup> classList) {
        this.classList = classList;
    }
}
