package net.fenrezo.android.common.event;

/**
 * Posted when a red point is shown (true) or cleared (false).
 */
public class RedPointEvent {
    public boolean show;

    public RedPointEvent(boolean show) {
        this.show = show;
    }
}
