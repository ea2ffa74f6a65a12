/*
 * Login result that extends RE_Result with a token, an M_User profile, one M_Active plus a list of
 * them, a login status code and a password-strength code.
 */
package net.fenrezo.commons.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Login extends RE_Result {
    /**
     * Compare passwordType with this constant; the field comment calls 1 qualified, and no other
     * value is named in this class.
     */
    public static final int PWD_TYPE_QUALIFIED = 1;
    /**
     * 密码强度，1：合格
     */
    private int passwordType;
    private String token;
    private M_User user;
    /**
     * Holds a single activity entry, kept separately from activeList.
     */
    private M_Active actives;
    private List<M_Active> activeList;
    private int loginStatus;

    public int getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public M_User getUser() {
        return user;
    }

    public void setUser(M_User user) {
        this.user = user;
    }

    public M_Active getActives() {
        return actives;
    }

    public void setActives(M_Active actives) {
        this.actives = actives;
    }

    public List<M_Active> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<M_Active> activeList) {
        this.activeList = activeList;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }
}
