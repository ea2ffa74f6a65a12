package net.fenrezo.xuelets.app.user.apply.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The class-join requests waiting for the teacher: id is the student record id that
 * checkJoinClass agrees to or rejects.
 */
public class RE_GetJoinClassRecord extends RE_Result {
    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String id;
        public String studentName;
        public String className;
        public String applyReason;
        public long applyTime;
    }
}
