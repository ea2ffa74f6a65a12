/*
 * Event carrying one fixed flag saying whether something is expanded.
 */
package net.fenrezo.commons.event;

public class ScrollEvent {
    private boolean isExpand;

    public ScrollEvent(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }
}
