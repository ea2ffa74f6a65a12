/*
 * Response model for a class's students, holding each user's userId, userHead and userName.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetStudentInClass extends RE_Result {


    public List<UserBean> users;

    public static class UserBean {

        public String userId;

        public String userHead;

        public String userName;
    }
}
