/*
 * Holds a user's name, id, icon, duty name and unit, each with a getter and setter. toMusers
 * builds one from a UserInfo and fills four of the five fields.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_Musers implements Serializable {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String dutyName;

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Copies userId, userName, icon and team from the UserInfo and leaves unit null; a null
     * userInfo makes the first getter call throw a NullPointerException.
     */
    public static M_Musers toMusers(UserInfo userInfo) {
        M_Musers musers = new M_Musers();
        musers.setUserId(userInfo.getUserId());
        musers.setUserName(userInfo.getUserName());
        musers.setIcon(userInfo.getUserIcon());
        // The team maps back to dutyName, mirroring FansUserInfo.toUserInfo, which fills the team
        // from dutyName.
        musers.setDutyName(userInfo.getUserTeam());
        return musers;
    }
}
