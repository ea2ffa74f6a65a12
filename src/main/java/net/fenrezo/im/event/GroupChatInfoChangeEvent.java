package net.fenrezo.im.event;

/**
 * Posted on the Rx bus when a group chat's members change; type 1 carries the List of ContactUser
 * to add.
 */
public class GroupChatInfoChangeEvent {
    private final Object object;
    private final int type;

    public GroupChatInfoChangeEvent(Object object, int type) {
        this.object = object;
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public int getType() {
        return type;
    }
}
