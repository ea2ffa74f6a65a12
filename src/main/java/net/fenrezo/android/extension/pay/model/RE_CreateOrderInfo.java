package net.fenrezo.android.extension.pay.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A new order: its pay code (used to pay and to ask how the payment went) and amount.
 */
public class RE_CreateOrderInfo extends RE_Result implements Serializable {

    public String payCode;
    public String money;
    public String productionName;
    public String productionIcon;
    public String userName;
}
