package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of notify2017/getContacts read as the user's group chats.
 */
public class ReGetGroupChat extends RE_Result {
    private List<IMServerGroupChat> contacts;

    public List<IMServerGroupChat> getContacts() {
        return contacts;
    }

    public void setContacts(List<IMServerGroupChat> contacts) {
        this.contacts = contacts;
    }
}
