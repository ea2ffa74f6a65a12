package net.fenrezo.android.common.redpoint;

/**
 * Posted with the unread counts of the OA work logs.
 */
public class OaLogRedNodeEvent {
    public final int unReadReceived;

    public OaLogRedNodeEvent(UnReadNum unReadNum) {
        this.unReadReceived = unReadNum == null ? 0 : unReadNum.unReadReceived;
    }

    /** The unread counts as the server sends them. */
    public static class UnReadNum {
        public int unReadReceived;
    }
}
