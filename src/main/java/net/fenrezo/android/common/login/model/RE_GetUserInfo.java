package net.fenrezo.android.common.login.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of member/getUserInfo: the user's current profile.
 */
public class RE_GetUserInfo extends RE_Result {
    private M_User user;

    public M_User getUser() {
        return user;
    }

    public void setUser(M_User user) {
        this.user = user;
    }
}
