package net.fenrezo.im.event;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Posted when an IM message arrived or a chat changed, so the conversation lists reload.
 */
public class MessageEvent {
    private final Message message;

    public MessageEvent() {
        this(null);
    }

    public MessageEvent(Message message) {
        this.message = message;
    }

    /**
     * True when the event came from a group chat (or names no message), so group screens refresh
     * their member count.
     */
    public boolean hasGroupMsg() {
        return message == null || message.getConversationType() == Conversation.ConversationType.GROUP;
    }
}
