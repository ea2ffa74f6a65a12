/*
 * Serializable search hit for one user, which toUserInfo turns into a UserInfo.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class SpaceSearchUserInfo implements Serializable {

    public String userId;
    public String userName;
    public String icon;
    public String unit;
    public String attendTime;
    public String dutyName;

    /**
     * Maps unit to the team field and dutyName to the role; attendTime is not carried over.
     */
    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setUserName(userName);
        userInfo.setUserIcon(icon);
        userInfo.setUserTeam(unit);
        userInfo.setUserRole(dutyName);
        return userInfo;
    }
}
