package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** teacherWork/v3/getClassAndStudent: the teacher's classes with their students. */
public class ClassAndStudentModel extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ClassModel> classList;
    }
}
