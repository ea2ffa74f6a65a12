package net.fenrezo.android.extension.pay.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * How an order's payment stands on the server: payStatus "1" is paid; endTime is when the bought
 * service ends.
 */
public class RE_PayResult extends RE_Result {

    public String payStatus;
    public long endTime;
    public String productionName;
}
