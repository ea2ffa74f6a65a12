package net.fenrezo.android.common.event;

/**
 * Posted after a magic-work order changed; showPrompt asks the list to tell the user.
 */
public class MagicWorkOrderEvent {
    public boolean showPrompt;

    public MagicWorkOrderEvent(boolean showPrompt) {
        this.showPrompt = showPrompt;
    }
}
