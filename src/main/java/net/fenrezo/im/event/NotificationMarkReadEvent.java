package net.fenrezo.im.event;

/**
 * Posted when a received notice was marked read on the server, so open lists update the row.
 */
public class NotificationMarkReadEvent {
    public final String inBoxId;

    public NotificationMarkReadEvent(String inBoxId) {
        this.inBoxId = inBoxId;
    }
}
