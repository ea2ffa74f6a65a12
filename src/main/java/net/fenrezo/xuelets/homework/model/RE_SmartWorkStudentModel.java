package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** cloudwork/intelligent/tch/studentList: the students of a class in a smart homework. */
public class RE_SmartWorkStudentModel extends RE_Result {
    public List<StuListBean> stuList;

    public static class StuListBean {
        public String studentId;
        public String studentName;
        public String studentIcon;
    }
}
