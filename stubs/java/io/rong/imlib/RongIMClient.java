// Stand-in for RongCloud IM 2.x (RongIMClient): no IM server here. Connecting with a non-empty
// token signs in the user the token names; messages, conversations, unread counts and
// notification settings live in this process's memory. deliver() is where the IM server would
// hand over a message from another user.
package io.rong.imlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatuses = new LinkedHashMap<>();
    private final Set<Class<?>> messageTypes = new HashSet<>();
    private int nextMessageId = 1;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener receiveMessageListener;

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"), NOT_IN_GROUP(22406, "not in group"),
        PARAMETER_ERROR(33003, "parameter error"), RC_MSG_SEND_FAIL(30003, "send failed");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Tells whether the message came in a package and whether it was kept offline. */
    public abstract static class OnReceiveMessageWrapperListener implements OnReceiveMessageListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);

        @Override
        public boolean onReceived(Message message, int left) {
            return onReceived(message, left, false, false);
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing here, while the RongCloud SDK's init sets the library up for the app and must
     * come before connect.
     */
    public static void init(Context context) {
    }

    public static void registerMessageType(Class<?> type) {
        INSTANCE.messageTypes.add(type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveMessageListener = listener;
    }

    /**
     * The token that the app's server issued names the user: "userId" or "userId:secret".
     * An empty token is refused as incorrect.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        // Unlike the SDK, which checks the token with the IM server and answers later, the token
        // is never checked here and the callback runs before connect returns; "bob:xyz" signs in
        // "bob", while ":xyz" has its colon at index 0 and signs in ":xyz" whole.
        if (token == null || token.trim().isEmpty()) {
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return INSTANCE;
        }
        int colon = token.indexOf(':');
        INSTANCE.currentUserId = colon > 0 ? token.substring(0, colon) : token;
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(INSTANCE.currentUserId);
        }
        return INSTANCE;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Ends the session; logout also forgets the session's messages. */
    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        synchronized (this) {
            conversations.clear();
            messages.clear();
        }
        currentUserId = null;
        disconnect();
    }

    public boolean isRegistered(Class<?> type) {
        return messageTypes.contains(type);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private synchronized Conversation conversationOf(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = Conversation.obtain(message.getConversationType(), message.getTargetId(), null);
            if (notificationStatuses.containsKey(key)) {
                conversation.setNotificationStatus(notificationStatuses.get(key));
            }
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private synchronized void store(Message message) {
        message.setMessageId(nextMessageId++);
        messages.add(message);
        Conversation conversation = conversationOf(message);
        conversation.setLatestMessage(message.getContent());
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setSenderUserId(message.getSenderUserId());
        conversation.setSentTime(message.getSentTime());
        conversation.setReceivedTime(message.getReceivedTime());
        conversation.setObjectName(message.getObjectName());
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    /** Sends as the signed-in user: the message is kept and marked sent, or failed when not connected. */
    public Message send(Message message, String senderUserId) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(senderUserId != null ? senderUserId : currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        message.setSentStatus(Message.SentStatus.SENDING);
        store(message);
        // Nothing goes over a network, so the outcome is settled at once from the connection
        // state, not reported later through callbacks as the SDK does.
        message.setSentStatus(status == ConnectionStatusListener.ConnectionStatus.CONNECTED
                ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        return message;
    }

    /**
     * A message from another user arrives as the IM server would deliver it: it is kept, counts
     * as unread in its conversation and goes to the app's receive listener.
     */
    public static Message deliver(Message message) {
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        message.setReceivedTime(System.currentTimeMillis());
        INSTANCE.store(message);
        if (INSTANCE.receiveMessageListener != null) {
            INSTANCE.receiveMessageListener.onReceived(message, 0);
        }
        return message;
    }

    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (wanted == null || wanted.contains(conversation.getConversationType())) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /**
     * The callback runs at once on the caller's thread, whereas the SDK answers later.
     */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        if (callback != null) {
            callback.onSuccess(getConversationList(types));
        }
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    /** The conversation's messages, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.getConversationType() == type && message.getTargetId() != null && message.getTargetId().equals(targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    public synchronized Message getMessage(int messageId) {
        for (Message message : messages) {
            if (message.getMessageId() == messageId) {
                return message;
            }
        }
        return null;
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    public synchronized boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
        return true;
    }

    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(key(type, targetId)) != null;
    }

    public synchronized boolean deleteMessages(int[] messageIds) {
        boolean any = false;
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message message = it.next();
            for (int id : messageIds) {
                if (message.getMessageId() == id) {
                    it.remove();
                    any = true;
                }
            }
        }
        return any;
    }

    public synchronized Conversation.ConversationNotificationStatus getNotificationStatus(Conversation.ConversationType type, String targetId) {
        Conversation.ConversationNotificationStatus notificationStatus = notificationStatuses.get(key(type, targetId));
        return notificationStatus == null ? Conversation.ConversationNotificationStatus.NOTIFY : notificationStatus;
    }

    public synchronized void setNotificationStatus(Conversation.ConversationType type, String targetId,
                                                   Conversation.ConversationNotificationStatus notificationStatus) {
        String key = key(type, targetId);
        notificationStatuses.put(key, notificationStatus);
        Conversation conversation = conversations.get(key);
        if (conversation != null) {
            conversation.setNotificationStatus(notificationStatus);
        }
    }
}
