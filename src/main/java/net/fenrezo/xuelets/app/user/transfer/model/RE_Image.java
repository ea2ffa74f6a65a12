package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The user's own photo (icon), empty when none has been set.
 */
public class RE_Image extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String icon;
    }
}
