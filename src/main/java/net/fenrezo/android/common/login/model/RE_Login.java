/*
 * Adds the login answer to RE_Result: the session token, the user, password strength, login
 * status, closed modules and active items. Each has a plain getter and setter, and passwordType is
 * the only field with a named constant.
 */
package net.fenrezo.android.common.login.model;

import net.fenrezo.android.core.http.RE_Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the login: the token, the user, and the state of the login and its password.
 */
public class RE_Login extends RE_Result {
    /**
     * The only passwordType value that has a meaning here; compare getPasswordType against it.
     */
    public static final int PWD_TYPE_QUALIFIED = 1;

    /**
     * 密码强度，1：合格
     */
    private int passwordType;
    private String token;
    private M_User user;
    /**
     * This is separate from passwordType and from M_Child's loginStatus, and its values have no
     * constant in this class.
     */
    private int loginStatus;
    /** The modules that are closed to this user. */
    private ArrayList<String> limitModules;
    /**
     * Both a single M_Active and a list of them are kept, and this class does not relate one to
     * the other.
     */
    private M_Active actives;
    private List<M_Active> activeList;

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

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public ArrayList<String> getLimitModules() {
        return limitModules;
    }

    public void setLimitModules(ArrayList<String> limitModules) {
        this.limitModules = limitModules;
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
}
