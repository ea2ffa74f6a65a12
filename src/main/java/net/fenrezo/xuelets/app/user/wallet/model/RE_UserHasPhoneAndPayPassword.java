package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Whether the user has bound a phone and set a pay password ("1").
 */
public class RE_UserHasPhoneAndPayPassword extends RE_Result {
    public String isExistPhone;
    public String isExistPassword;
}
