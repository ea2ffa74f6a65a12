/*
 * Response carrying a list of FansUserInfo, with a method that converts it into a fresh list of
 * UserInfo.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.UserInfo;

public class RE_Workmates extends RE_Result {
    private ArrayList<FansUserInfo> userList;

    public ArrayList<FansUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<FansUserInfo> userList) {
        this.userList = userList;
    }

    /**
     * Builds a new list on each call, so the result is never null. It is empty when
     * CommonUtil.isEmpty reports userList empty, and a null element throws NullPointerException at
     * toUserInfo.
     */
    public ArrayList<UserInfo> getUserInfoList() {
        ArrayList<UserInfo> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(userList)) {
            for (FansUserInfo info : userList) {
                list.add(info.toUserInfo());
            }
        }
        return list;
    }
}
