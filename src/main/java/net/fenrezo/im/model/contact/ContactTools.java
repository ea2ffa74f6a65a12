package net.fenrezo.im.model.contact;

/**
 * A tool entry of the member grid (add or delete a member); its type tells which.
 */
public class ContactTools extends ContactUser {

    public ContactTools(int type) {
        super("tool_" + type);
        setType(type);
    }
}
