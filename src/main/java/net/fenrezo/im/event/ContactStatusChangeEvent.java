/*
 * Event reporting what happened to one contact in a list: status says whether it was clicked,
 * checked, unchecked for deletion or given a parent, and the event carries that contact.
 */
package net.fenrezo.im.event;

import net.fenrezo.im.model.contact.ContactBaseUser;

public class ContactStatusChangeEvent {

    /**
     * The status values are 1 to 4, so 0 means no status was set.
     */
    public static final int ON_ITEM_CLICK = 1;
    public static final int ON_CHECK_CHANGE = 2;
    public static final int ON_CHECK_CHANGE_DELETE = 3;
    public static final int ON_ADD_PARENT = 4;

    private int status;

    private ContactBaseUser mContactUser;

    public ContactStatusChangeEvent(int status, ContactBaseUser user) {
        this.status = status;
        this.mContactUser = user;
    }

    public ContactBaseUser getContactUser() {
        return mContactUser;
    }

    public void setContactUser(ContactBaseUser contactUser) {
        mContactUser = contactUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
