package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.greendao.entity.ServerContactUser;

/**
 * Answer of notify2017/getParentGroupCandidate: the parents of a class who may join its parent
 * group chat.
 */
public class ReGetParentGroupCandidate extends RE_Result {
    private List<ServerContactUser> contacts;

    public List<ServerContactUser> getContacts() {
        return contacts;
    }

    public void setContacts(List<ServerContactUser> contacts) {
        this.contacts = contacts;
    }
}
