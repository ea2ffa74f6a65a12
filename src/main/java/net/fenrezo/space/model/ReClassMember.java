/*
 * Result type for a class's members: parent, teacher and student counts, each held as a string,
 * beside a student list and a teacher list.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 班级成员
 */
public class ReClassMember extends RE_Result {
    /**
     * Counts are strings and are not parsed or compared with the sizes of studentList or
     * teacherList here, so a caller must convert them and cannot rely on them matching.
     */
    private String parentCount;
    private String teacherCount;
    private String studentCount;
    /**
     * Both lists stay null until set; the getters return the stored lists themselves.
     */
    private List<ServerClassStudent> studentList;
    private List<ServerClassTeacher> teacherList;

    public String getParentCount() {
        return parentCount;
    }

    public void setParentCount(String parentCount) {
        this.parentCount = parentCount;
    }

    public String getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(String teacherCount) {
        this.teacherCount = teacherCount;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public List<ServerClassStudent> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<ServerClassStudent> studentList) {
        this.studentList = studentList;
    }

    public List<ServerClassTeacher> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<ServerClassTeacher> teacherList) {
        this.teacherList = teacherList;
    }
}
