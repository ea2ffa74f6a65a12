/*
 * Callback with four notifications: pen start, pen finish, undo and recovery.
 */
package net.fenrezo.android.handwrite.draw;

public interface OnPenFinishListener {
    void onPenFinish();

    void onPenStart();

    void onUndo();

    void onRecovery();
}
