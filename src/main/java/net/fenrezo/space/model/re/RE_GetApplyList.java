/*
 * Extends RE_Result with a list of applicants, each with an id, a name, an icon, an introduction
 * and a time, plus a count and an audit flag.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetApplyList extends RE_Result {

    public static class WrapperBean implements java.io.Serializable {

        public String attendTime;

        public String userId;

        public String icon;

        public String userName;

        public String introduce;
    }

    public java.util.List<WrapperBean> wrapper;

    /**
     * applyCount and isAudit are strings, so callers must parse them.
     */
    public String applyCount;

    public String isAudit;
}
