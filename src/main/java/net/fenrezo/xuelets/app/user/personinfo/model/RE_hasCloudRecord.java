package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Whether the months asked for hold any cloud record ("1"), and the current cloud balance.
 */
public class RE_hasCloudRecord extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String hasLog;
        public int hasIntegral;
    }
}
