/*
 * Response listing classes, each as an id paired with its name.
 */
package net.fenrezo.xuelets.app.user.course.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetClassList extends RE_Result {
    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String classId;
        public String className;
    }
}
