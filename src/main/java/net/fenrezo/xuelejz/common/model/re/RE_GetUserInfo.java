/*
 * Response model for Api.getUserInfo wrapping a single M_User, which stays null until set.
 */
package net.fenrezo.xuelejz.common.model.re;

import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetUserInfo extends RE_Result {

    private M_User user;

    public M_User getUser() {
        return user;
    }

    public void setUser(M_User user) {
        this.user = user;
    }


}
