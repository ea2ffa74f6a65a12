package net.fenrezo.android.common.login;

/**
 * Implemented by the Application: takes app-wide actions that the synced settings ask for.
 */
public interface IAppEventListener {
    /** action 1: the eye-care reminder setting changed; value is its new value (0 off, 1 on). */
    void doAppAction(int action, int value);
}
