/*
 * Response whose only added field, pwd, carries one string alongside RE_Result's fields.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ResetPassword extends RE_Result {

    public String pwd;
}
