package net.fenrezo.xuelets.app.user.accountsecurity.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The role's new initial password, made by the server.
 */
public class RE_UpdateEducationInitPwd extends RE_Result {
    public PasswordDTO dto;
}
