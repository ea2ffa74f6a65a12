/*
 * Pairs an avatar with a user name through plain getters and setters; ActionPeopleDTO extends it
 * and adds no fields.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class HpBottomInteractDTO implements Serializable {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
