package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A withdrawal application: result "1" or "2" accepted, and the id of its record.
 */
public class RE_ApplyDrawMoney extends RE_Result {
    public String result;
    public String id;
}
