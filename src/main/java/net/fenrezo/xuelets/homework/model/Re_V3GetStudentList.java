package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** teacherWork/v3/getStudentList: the students of a class in a homework. */
public class Re_V3GetStudentList extends RE_Result {
    public List<M_Student> wrapper;
}
