/*
 * Holds a group chat's id and name with plain accessors, and is Serializable so it can travel
 * whole in a Bundle or Intent.
 */
package net.fenrezo.im.model;

import java.io.Serializable;

/**
 * A group chat of the user as notify2017/getContacts (range 7) lists it.
 */
public class IMServerGroupChat implements Serializable {
    private String groupChatId;
    private String groupChatName;

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }
}
