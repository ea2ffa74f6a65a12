package net.fenrezo.android.common.login.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of the server time request: the server's clock in milliseconds.
 */
public class RE_ServerTime extends RE_Result {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
