/*
 * Declares hooks to start or cancel a delayed close and to handle named actions.
 */
package net.fenrezo.android.media.image;

public interface IDelayClose {


    String ACTION_SHOW_MENU = "ACTION_SHOW_MENU";


    void startClose();

    void cancelClose();

    void doAction(String action, Object obj);
}
