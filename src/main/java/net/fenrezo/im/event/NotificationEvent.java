/*
 * Immutable event telling screens to refresh the published list or remove a message, built only
 * through its three factory methods.
 */
package net.fenrezo.im.event;

/**
 * 通知发送成功后的处理
 * 用于通知已发布刷新，通知发布成功后刷新数据等
 */
public class NotificationEvent {
    public static final int ACTION_REFRESH_PUBLISH = 0;
    public static final int ACTION_DELETE_MSG = 1;
    public static final int ACTION_DELETE_MSG_INBOX = 2;

    /**
     * A refresh has no message, so the id is empty.
     */
    public static NotificationEvent refreshPublish() {
        return new NotificationEvent("", NotificationEvent.ACTION_REFRESH_PUBLISH);
    }

    public static NotificationEvent deleteMsg(String msgId) {
        return new NotificationEvent(msgId, NotificationEvent.ACTION_DELETE_MSG);
    }

    public static NotificationEvent deleteInbox(String msgId) {
        return new NotificationEvent(msgId, NotificationEvent.ACTION_DELETE_MSG_INBOX);
    }

    /**
     * Public and final; fixed at construction and read directly.
     */
    public final String mId;
    public final int mAction;

    private NotificationEvent(String id, int action) {
        mId = id;
        mAction = action;
    }
}
