package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of chat/selectHeadPhoto: names and icons of the users asked for.
 */
public class ReGetSeverUsers extends RE_Result {
    private List<ServerUser> contacts;

    public List<ServerUser> getContacts() {
        return contacts;
    }

    public void setContacts(List<ServerUser> contacts) {
        this.contacts = contacts;
    }
}
