package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The space (id, name) of a user or class.
 */
public class Re_Space extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String id;
        public String name;
    }
}
