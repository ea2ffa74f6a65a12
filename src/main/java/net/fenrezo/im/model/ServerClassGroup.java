package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * A class of the teacher with its students, as the server sends it.
 */
public class ServerClassGroup implements Serializable {
    private String classId;
    private String className;
    private List<ServerClassStudent> studentList;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<ServerClassStudent> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<ServerClassStudent> studentList) {
        this.studentList = studentList;
    }
}
