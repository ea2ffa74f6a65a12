package net.fenrezo.android.extension.pay.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The signed order string that Alipay is given.
 */
public class RE_AlipayInfo extends RE_Result {

    public String orderInfo;
}
