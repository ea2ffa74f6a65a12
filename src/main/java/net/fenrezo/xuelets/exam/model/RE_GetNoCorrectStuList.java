/*
 * Response for ExamApi.getNoCorrectStudentList, given a class, an exam and a question id; each
 * student comes with ids, name, class name and icon.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 未批改的学生(添加)
 */
public class RE_GetNoCorrectStuList extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String icon;
        public String className;
        public String studentName;
        public String studentId;
        public String classId;

    }
}
