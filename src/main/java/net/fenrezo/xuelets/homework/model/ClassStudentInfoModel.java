package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A class of which only some students get the homework: the class and its students. */
public class ClassStudentInfoModel implements Serializable {
    public String grade;
    public String className;
    public String classId;
    public ArrayList<StudentInfoModel> studentList;

    public ClassStudentInfoModel(String grade, String className, String classId, ArrayList<StudentInfoModel> studentList) {
        this.grade = grade;
        this.className = className;
        this.classId = classId;
        this.studentList = studentList;
    }
}
