/*
 * Builds local system notifications for incoming Rong private and group chat messages. showNotify
 * filters out messages that should not alert: other conversation types, missing ids, the chat
 * already open, notifications switched off and muted groups. titleAndContent then fills in the
 * title and text, or returns null to suppress the notification. Messages from an unknown sender
 * that arrive before the contact list is ready are stored and replayed once showWhenContactReady
 * is called. Group messages whose name is unknown are handed to RongYunGroupNameProvider, which
 * calls showNotify again when the name arrives. Tapping a notification routes to main/deliverPage
 * with the chat keys that PushRouteJumper reads.
 */
package net.fenrezo.im.util.push;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.push.NotifyChannelHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class RongYunNotifyManager {

    private static final RongYunNotifyManager ourInstance = new RongYunNotifyManager();

    public static RongYunNotifyManager getInstance() {
        return ourInstance;
    }

    /**
     * Set by showWhenContactReady and never reset in this class. Until then, a message from an
     * unknown sender is stored instead of shown.
     */
    private boolean mIsContactReady;

    private RongYunNotifyManager() {
        mTaskId = new AtomicInteger();
        mStoreMsgList = new ArrayList<>();
    }

    /**
     * Source of notification ids and PendingIntent request codes; ids start at 1 and grow by one
     * per notification.
     */
    private AtomicInteger mTaskId;
    /**
     * Messages held back while contacts were not ready; showWhenContactReady and clearNotify empty
     * it.
     */
    private List<Message> mStoreMsgList;


    public boolean showNotify(io.rong.imlib.model.Message message) {
        if (message == null) return false;
        return showNotify(message, false);
    }

    /**
     * Adapts a push payload into a Message so it passes through the same filters. Its content is
     * always a TextMessage built from the push text, so it never takes the unsupported-content
     * branch.
     */
    public boolean showNotify(PushNotificationMessage pushNotificationMessage) {
        if (pushNotificationMessage == null) return false;

        io.rong.imlib.model.Message message = new io.rong.imlib.model.Message();
        message.setTargetId(pushNotificationMessage.getTargetId());
        message.setSenderUserId(pushNotificationMessage.getSenderId());
        // Any push conversation type other than GROUP becomes PRIVATE here.
        message.setConversationType(pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE);
        message.setContent(TextMessage.obtain(pushNotificationMessage.getPushContent()));

        return showNotify(message);
    }

    /**
     * isCreateNotifyNull is true only for replays from showWhenContactReady. It makes
     * titleAndContent build the notification even when the sender is still unknown, instead of
     * storing the message again.
     */
    private boolean showNotify(io.rong.imlib.model.Message message,boolean isCreateNotifyNull) {
        if (message == null) {
            return false;
        }

        // 不是私聊／群聊 -> return
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE && message.getConversationType() != Conversation.ConversationType.GROUP) {
            return false;
        }

        // 无法区分是谁发给谁的 -> return
        if (TextUtils.isEmpty(message.getSenderUserId()) || TextUtils.isEmpty(message.getTargetId())) {
            return false;
        }

        // 正在聊天的不弹
        if (isChatting(message.getTargetId())) {
            return false;
        }

        if (!XLNotifyHelper.isNotifyOpen(XLApp.get())) {
            return false;
        }

        // 群消息免打扰
        if (message.getConversationType() == Conversation.ConversationType.GROUP && XLNotifyHelper.isGroupChatMute(message.getTargetId())) {
            return false;
        }

        NotificationCompat.Builder builder = NotifyChannelHelper.createNotifyBuilder();

        NotificationCompat.Builder notify = titleAndContent(builder, message,isCreateNotifyNull);

        if (notify == null) {
            return false;
        }

        Application application = XLApp.get();

        // A fresh id per notification keeps earlier notifications on screen. Using the same id as
        // the request code keeps each PendingIntent distinct; with a shared request code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of the earlier intent.
        int notifyId = mTaskId.incrementAndGet();
        PendingIntent intent = PendingIntent.getActivity(application, notifyId, generateIntent(message), PendingIntent.FLAG_UPDATE_CURRENT);
        // builder is the same object that titleAndContent returned, so the title and text are
        // already set.
        builder.setSmallIcon(ThirdConfigManager.APP_PUSH_ICON_RES)
                .setAutoCancel(true)
                .setGroupSummary(true)
                .setContentIntent(intent);

        NotificationManagerCompat.from(application).notify(notifyId, builder.build());

        return true;
    }

    /**
     * True only when the top activity is a chat screen that reports this target id as its open
     * conversation.
     */
    private boolean isChatting(String id) {
        Activity ra = ActivityCollector.getTopActivity();
        if (ra instanceof RYChatActivity) {
            return ((RYChatActivity) ra).isChatting(id);
        }
        return false;
    }

    /**
     * The target id is used as RYSenderId because for a private chat it is the other user and for
     * a group it is the group. Names come from the local contact store, with a generic fallback
     * label when the group or user is not found.
     */
    private Intent generateIntent(Message message) {
        Map<String, String> param = new HashMap<>();
        String id = message.getTargetId();
        param.put("RYSenderId", id);

        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            ContactGroup group = ContactManger.getInstance().getGroupByIdLocal(id);
            param.put("RYSenderName", group == null ? "群聊" : group.getName());
            param.put("RYIsGroupChat", "1");
        } else {
            ContactUser user = ContactManger.getInstance().getUserByIdLocal(id);
            param.put("RYSenderName", user == null ? "聊天" : user.getUserName());
            param.put("RYIsGroupChat", "0");
        }

        return XLRouteHelper.want("main/deliverPage", param)
                .by(XLApp.get())
                .generateIntent();
    }

    /**
     * Also drops stored messages, so a later showWhenContactReady does not replay them.
     * Notifications posted through MiPushClient are cleared only when the device uses MIUI push.
     */
    public void clearNotify() {
        mStoreMsgList.clear();
        if (MiPushClient.shouldUseMIUIPush(XLApp.get())) {
            MiPushClient.clearNotification(XLApp.get());
        }
        NotificationManagerCompat.from(XLApp.get()).cancelAll();
    }


    /**
     * Returns the same builder with the title and text set, or null to mean no notification.
     * Unsupported content types return null, after starting a group-name lookup when applicable.
     */
    private NotificationCompat.Builder titleAndContent(NotificationCompat.Builder builder, Message message,boolean isCreateNotifyNull) {
        String title;
        String content;

        boolean isPrivateChat = message.getConversationType() == Conversation.ConversationType.PRIVATE;

        MessageContent msg = message.getContent();
        if (msg instanceof TextMessage) {
            content = ((TextMessage) msg).getContent();
        } else if (msg instanceof VoiceMessage) {
            content = "[语音]";
        } else if (msg instanceof ImageMessage) {
            content = "[图片]";
        } else if (msg instanceof VideoMessage) {
            content = "[视频]";
        } else if (msg instanceof CloudMessage || msg instanceof FileMessage) {
            content = "[文件]";
        } else {
            preloadGroupInfo(message);
            return null;
        }

        ContactUser user = ContactManger.getInstance().getUserByIdLocal(message.getSenderUserId());

        // 通讯录未就绪且找不到发送者时先缓存，待通讯录就绪后再弹
        if (!mIsContactReady && user == null  && !isCreateNotifyNull) {
            // A message that is already stored is not added twice.
            if (!mStoreMsgList.contains(message)) {
                mStoreMsgList.add(message);
            }
            return null;
        }

        // Default title, kept for a private chat whose sender is unknown; group chats always
        // replace it below.
        title = String.format("您有新的%s消息", isPrivateChat ? "聊天" : "群聊");

        if (isPrivateChat) {
            if (user != null) {
                title = String.format("%s %s",
                        user.getUserName(),
                        user.getIdentityName());
            }
        } else {

            // A null name means the message is now parked in RongYunGroupNameProvider and will be
            // shown again once the name loads.
            title = RongYunGroupNameProvider.getInstance().getGroupName(message);
            if (title == null) return null;

            if (user != null) {
                // Example: a text "hi" from user A with identity T in a group gives the content "A
                // T: hi" under the group name as title.
                content = String.format("%s %s: %s",
                        user.getUserName(), user.getIdentityName(), content);
            }
        }

        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle((CharSequence) title);
        }

        if (!TextUtils.isEmpty(content)) {
            builder.setContentText((CharSequence) content);
        }
        return builder;
    }

    /**
     * A group notification message produces no alert of its own, but it starts a name lookup so
     * the group's later chat messages can be titled from the cache.
     */
    private void preloadGroupInfo(Message message) {
        if (message.getConversationType() != Conversation.ConversationType.GROUP) {
            return;
        }
        if (!(message.getContent() instanceof GroupNotificationMessage)) {
            return;
        }
        RongYunGroupNameProvider.getInstance().refresh(message.getTargetId());
    }

    /**
     * Replays with isCreateNotifyNull set to true, so no message is added back to mStoreMsgList
     * during the loop. The list is cleared only after every stored message has been tried.
     */
    public void showWhenContactReady() {
        mIsContactReady = true;
        for (Message message : mStoreMsgList) {
            showNotify(message,true);
        }
        mStoreMsgList.clear();
    }
}
