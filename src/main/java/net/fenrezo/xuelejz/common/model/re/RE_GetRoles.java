/*
 * Response model returned by Api.getRoles; getUsers gives back whatever list was set, which stays
 * null until set.
 */
package net.fenrezo.xuelejz.common.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetRoles extends RE_Result {

    private ArrayList<M_User> users;

    public ArrayList<M_User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<M_User> users) {
        this.users = users;
    }
}
