package net.fenrezo.xuelets.app.user.userinit.event;

/**
 * Moves the setup to its next or previous page (UserInitMainActivity.DO_ACTION_*).
 */
public class UserInitPageChangeEvent {
    private final String mType;

    public UserInitPageChangeEvent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
