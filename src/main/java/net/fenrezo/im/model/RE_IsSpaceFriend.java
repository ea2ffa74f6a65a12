package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of notify2017/isSpaceFriend and notify2/isInContacts: isInContacts "1" when the other
 * user is in the contacts.
 */
public class RE_IsSpaceFriend extends RE_Result {
    public String isInContacts;
}
