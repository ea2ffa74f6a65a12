package net.fenrezo.android.common.event;

/**
 * Posted after the user's head image changed; head is its new URL.
 */
public class HeadEvent {
    public String head;

    public HeadEvent(String head) {
        this.head = head;
    }
}
