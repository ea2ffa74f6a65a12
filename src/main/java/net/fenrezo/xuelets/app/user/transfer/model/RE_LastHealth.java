package net.fenrezo.xuelets.app.user.transfer.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The child's last health record: height, weight, the evening and morning sleep times, and whether
 * the height was measured (real) or estimated.
 */
public class RE_LastHealth extends RE_Result {
    public String height;
    public String weight;
    public String night;
    public String morming;
    public boolean real;
}
