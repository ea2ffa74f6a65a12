/*
 * Member response for a class, with three counts kept as strings and separate teacher and student
 * lists. Nothing here ties the counts to the list sizes.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_CircleClassMemberStudent;
import net.fenrezo.space.model.M_CircleClassMemberTeacher;

public class RE_CircleClassMember extends RE_Result {
    public String teacherCount;
    public String studentCount;
    public String parentCount;
    public ArrayList<M_CircleClassMemberTeacher> teacherList;
    public ArrayList<M_CircleClassMemberStudent> studentList;
}
