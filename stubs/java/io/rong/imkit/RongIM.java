// Stand-in for RongCloud IM 2.x (RongIM, the IM kit): the kit's entry the app calls. It sends
// through the stand-in RongIMClient, keeps the app's providers and listeners, refreshes open
// conversation screens and opens the app's own chat screen by the kit's rong:// address.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private static final List<Runnable> messageWatchers = new ArrayList<>();
    private static UserInfoProvider userInfoProvider;
    private static GroupUserInfoProvider groupUserInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, GroupUserInfo> groupUsers = new HashMap<>();

    private OnSendMessageListener sendMessageListener;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST, NOT_FOLLOWED
    }

    public interface RequestPermissionsListener {
        void onPermissionRequest(String[] permissions, int requestCode);
    }

    public interface OnSendMessageListener {
        /** May change the message; null cancels the send. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
        RongContext.init(context);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            templates.put(tag.messageContent(), provider);
        }
    }

    /** The item provider the app registered for a message body, or null. */
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return templates.get(type);
    }

    /** The listener hears every delivered message; open conversation screens refresh after it. */
    public static void setOnReceiveMessageListener(final RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                boolean result = listener != null && listener.onReceived(message, left);
                notifyWatchers();
                return result;
            }
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /**
     * The isCacheUserInfo flag is ignored here, and nothing in this stub asks the provider. In the
     * real kit, the flag decides whether the provider's answers are cached.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    /**
     * The cache flag is ignored here. The real kit uses it to decide whether group member info
     * from the provider is cached.
     */
    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        groupUserInfoProvider = provider;
    }

    /**
     * The cache flag is ignored here. The real kit uses it to decide whether group info from the
     * provider is cached.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void addMessageWatcher(Runnable watcher) {
        synchronized (messageWatchers) {
            messageWatchers.add(watcher);
        }
    }

    public static void removeMessageWatcher(Runnable watcher) {
        synchronized (messageWatchers) {
            messageWatchers.remove(watcher);
        }
    }

    static void notifyWatchers() {
        List<Runnable> copy;
        synchronized (messageWatchers) {
            copy = new ArrayList<>(messageWatchers);
        }
        for (Runnable watcher : copy) {
            watcher.run();
        }
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    /** Local clock minus server clock: the stand-in's server is this machine. */
    public long getDeltaTime() {
        return 0;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        synchronized (groupUsers) {
            groupUsers.put(groupUserInfo.getGroupId() + "/" + groupUserInfo.getUserId(), groupUserInfo);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        synchronized (groups) {
            groups.put(group.getId(), group);
        }
    }

    /** From the cache, else from the app's GroupInfoProvider. */
    public Group getGroupInfo(String groupId) {
        synchronized (groups) {
            if (groups.containsKey(groupId)) {
                return groups.get(groupId);
            }
        }
        return groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(groupId);
    }

    /** From the cache, else from the app's GroupUserInfoProvider. */
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        synchronized (groupUsers) {
            if (groupUsers.containsKey(groupId + "/" + userId)) {
                return groupUsers.get(groupId + "/" + userId);
            }
        }
        return groupUserInfoProvider == null ? null : groupUserInfoProvider.getGroupUserInfo(groupId, userId);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * The isReceivePush flag is ignored, so this behaves like plain disconnect(). In the real kit,
     * the flag decides whether push notifications still arrive after disconnecting.
     */
    public void disconnect(boolean isReceivePush) {
        RongIMClient.getInstance().disconnect();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    /** Opens the activity that answers the kit's conversation address (the app's chat screen). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        return RongIMClient.getInstance().getConversationList(types);
    }

    public int getTotalUnreadCount() {
        return RongIMClient.getInstance().getTotalUnreadCount();
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        boolean result = RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        notifyWatchers();
        return result;
    }

    /**
     * The callback runs at once on the calling thread and never gets onError. The real kit answers
     * asynchronously through the callback.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = RongIMClient.getInstance().removeConversation(type, targetId);
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        boolean deleted = RongIMClient.getInstance().deleteMessages(messageIds);
        notifyWatchers();
        if (callback != null) {
            callback.onSuccess(deleted);
        }
    }

    /** The message stays in its place as a "recalled" line. */
    public void recallMessage(Message message) {
        // The recall is local only, with no server request or callback. The content becomes an
        // InformationNotificationMessage, where the real kit asks the server and replaces the
        // content with a RecallNotificationMessage.
        message.setContent(InformationNotificationMessage.obtain("你撤回了一条消息"));
        notifyWatchers();
    }

    /**
     * The status is read and handed to the callback synchronously, not after a server round trip
     * as in the real kit.
     */
    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (callback != null) {
            callback.onSuccess(RongIMClient.getInstance().getNotificationStatus(type, targetId));
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setNotificationStatus(type, targetId, status);
        if (callback != null) {
            callback.onSuccess(status);
        }
    }

    /**
     * The pushContent and pushData arguments are ignored here. In the real kit they set the text
     * and payload of the push notification sent to offline receivers.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(message, callback);
    }

    /** Media are "uploaded" in place: the local file becomes the remote address. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        MessageContent content = message.getContent();
        if (content instanceof FileMessage && ((FileMessage) content).getFileUrl() == null) {
            ((FileMessage) content).setFileUrl(((FileMessage) content).getLocalPath());
        }
        // Progress is reported once, at 100, before onAttached. In the real kit, onAttached comes
        // first and then onProgress reports each step of the actual upload.
        if (callback != null) {
            callback.onProgress(message, 100);
        }
        send(message, callback);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, ImageMessage content,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        sendImageMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendImageMessage(final Message message, String pushContent, String pushData,
                                 final RongIMClient.SendImageMessageCallback callback) {
        ImageMessage image = (ImageMessage) message.getContent();
        if (image.getRemoteUri() == null) {
            image.setRemoteUri(image.getLocalUri());
        }
        send(message, callback == null ? null : new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message sent) {
                callback.onAttached(sent);
                callback.onProgress(sent, 100);
            }

            @Override
            public void onSuccess(Message sent) {
                callback.onSuccess(sent);
            }

            @Override
            public void onError(Message sent, RongIMClient.ErrorCode errorCode) {
                callback.onError(sent, errorCode);
            }
        });
    }

    private void send(Message message, IRongCallback.ISendMessageCallback callback) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        if (messageAttachedUserInfo && currentUserInfo != null && message.getContent() != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        // The whole send runs synchronously on the calling thread, so the callbacks and listener
        // below fire before this method returns. In the real kit, results arrive later.
        RongIMClient.getInstance().send(message, null);
        if (callback != null) {
            callback.onAttached(message);
            if (message.getSentStatus() == Message.SentStatus.SENT) {
                callback.onSuccess(message);
            } else {
                // Any status other than SENT is reported as RC_NET_UNAVAILABLE here, and onSent
                // below gets UNKNOWN. The real kit passes on the actual error.
                callback.onError(message, RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            }
        }
        if (sendMessageListener != null) {
            sendMessageListener.onSent(message, message.getSentStatus() == Message.SentStatus.SENT ? null : SentMessageErrorCode.UNKNOWN);
        }
        notifyWatchers();
    }
}
