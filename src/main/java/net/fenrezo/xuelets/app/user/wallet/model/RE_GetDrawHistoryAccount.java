package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The Alipay account of the last withdrawal, to fill in again.
 */
public class RE_GetDrawHistoryAccount extends RE_Result {
    public String account;
    public String accountName;
}
