/*
 * Holds the teacher's usual comments as a list of plain strings, with no wrapper object around
 * them.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** teacherWork/v3/getTchRegularComment: the teacher's usual comments. */
public class TeacherWorkCommentList extends RE_Result {
    public List<String> tchCommentList;
}
