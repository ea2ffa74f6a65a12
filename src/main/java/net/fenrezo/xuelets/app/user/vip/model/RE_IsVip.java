package net.fenrezo.xuelets.app.user.vip.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Whether the user is a member ("1") and when the membership ends, in milliseconds.
 */
public class RE_IsVip extends RE_Result {
    public String isVIP;
    public long endTime;
}
