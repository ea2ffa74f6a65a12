/*
 * Builds a contact entry for a parent from a server record, copying its id, icon, role, identity,
 * name and type through the inherited setters.
 */
package net.fenrezo.im.model.contact;

import net.fenrezo.greendao.entity.ServerContactParent;

public class ContactParentUser extends ContactUser {
    public ContactParentUser(ServerContactParent parent) {
        super(parent.getUserId());
        setUserIcon(parent.getUserIcon());
        setRoleName(parent.getRoleName());
        setIdentityName(parent.getIdentityName());
        setUserName(parent.getUserName());
        setType(parent.getType());
    }
}
