package net.fenrezo.xuelets.app.user.accountsecurity.model;

/**
 * The initial password of one role (identity) of a school or an education bureau.
 */
public class PasswordDTO {
    public String identityId;
    public String identityName;
    public String pwd;
    public long updateTime;
}
