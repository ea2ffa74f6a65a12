package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of setting or changing the pay password: isSetup "1" when it is set.
 */
public class RE_ChangePayPassword extends RE_Result {
    public String isSetup;
}
