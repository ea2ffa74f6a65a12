package net.fenrezo.android.common.event;

/**
 * Posted after the user's name changed.
 */
public class UserNameChangeEvent {
    public String name;

    public UserNameChangeEvent(String name) {
        this.name = name;
    }
}
