/*
 * A list of PasswordDTO entries on top of RE_Result's base answer fields.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetEducationInitPwdList extends RE_Result {
    public List<PasswordDTO> dtoList;
}
