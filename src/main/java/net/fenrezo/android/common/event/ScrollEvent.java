package net.fenrezo.android.common.event;

/**
 * Posted while a list scrolls: isExpand is true when it scrolls up.
 */
public class ScrollEvent {
    private boolean isExpand;

    public ScrollEvent(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }
}
