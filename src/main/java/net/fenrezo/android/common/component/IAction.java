package net.fenrezo.android.common.component;

/**
 * Takes a command (and its data) from a view or page it hosts.
 */
public interface IAction {
    void doCommand(String action, Object data);
}
