/*
 * Holds one teacher of a class as a user id, a name and an icon. SpaceTeacher's constructor copies
 * these three into the id, name and photo of a SpaceUser.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class ServerClassTeacher implements Serializable {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
