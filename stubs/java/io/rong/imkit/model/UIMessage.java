// Stand-in for RongCloud IM 2.x: a message as a conversation item shows it (with upload progress).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    private final Message message;
    private int progress;

    public UIMessage(Message message) {
        this.message = message;
        progress = message.getSentStatus() == Message.SentStatus.SENDING ? 0 : 100;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public UserInfo getUserInfo() {
        MessageContent content = message.getContent();
        return content == null ? null : content.getUserInfo();
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }
}
