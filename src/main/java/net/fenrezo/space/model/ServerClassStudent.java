/*
 * Holds one student entry of a class as plain properties: a name, an icon, a user id, a last time,
 * a parent count and several flags kept as strings.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class ServerClassStudent implements Serializable {

    /**
     * lastTime is kept as a string, and no parsing or format check happens here.
     */
    private String lastTime;

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * parentCount is a primitive, so it reads as zero when never set, unlike the string fields,
     * which stay null.
     */
    private int parentCount;

    public int getParentCount() {
        return parentCount;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * isUpdateData, isUpdatePwd and isGraduate are strings, not booleans. The class checks no
     * values, so callers must compare them against whatever values they expect.
     */
    private String isUpdateData;

    public String getIsUpdateData() {
        return isUpdateData;
    }

    public void setIsUpdateData(String isUpdateData) {
        this.isUpdateData = isUpdateData;
    }

    private String isUpdatePwd;

    public String getIsUpdatePwd() {
        return isUpdatePwd;
    }

    public void setIsUpdatePwd(String isUpdatePwd) {
        this.isUpdatePwd = isUpdatePwd;
    }

    private String isGraduate;

    public String getIsGraduate() {
        return isGraduate;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    /**
     * graduateIcon is stored apart from icon, and nothing here chooses between the two.
     */
    private String graduateIcon;

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }
}
