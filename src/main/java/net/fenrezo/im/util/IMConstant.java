/*
 * Shared helpers for the RongIM chat list and message screens. The main path fetches conversations
 * with getConversationsFormRongIm and passes them to convertLocalConversations. That step runs on
 * an io thread, pairs each conversation with a cached, locally stored or batch-fetched contact or
 * group, and delivers the MessageList rows on the main thread; sortMessageListTimeRank can then
 * order them newest first. The caller's contact cache map is shared state: conversion reads and
 * fills it, and its final type pass depends on what earlier steps put there. The other methods are
 * standalone: message labels, group-to-discussion text rewriting, APK detection, IM connect or
 * disconnect under the social limit, and a delete menu.
 */
package net.fenrezo.im.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.push.XLRongYunHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class IMConstant {

    /**
     * Type identifiers in RongIM's "RC:" form for the built-in text, voice, image and file
     * messages; the XL: values below name this app's own video and cloud messages.
     */
    public static final String MSG_RONG_TYPE_TEXT = "RC:TxtMsg";
    public static final String MSG_RONG_TYPE_VOICE = "RC:VcMsg";
    public static final String MSG_RONG_TYPE_IMAGE = "RC:ImgMsg";
    public static final String MSG_RONG_TYPE_FILE = "RC:FileMsg";

    public static final String MSG_TYPE_INTERACTIVE = "2";

    //自定义的消息类型
    public static final String MSG_XL_TYPE_VIDEO = "XL:VideoMessage";
    public static final String MSG_XL_TYPE_CLOUD = "XL:CloudMessage";
    
    //聊天界面的类型
    public static final int CHART_TYPE_PRIVATE = 1;
    public static final int CHART_TYPE_GROUP = 2;

    //群聊分组的类型
    public static final int GROUP_CHAT_TYPE_NORMAL = 0;
    /**
     * The value 1 matches the getGroupChatType() == 1 test that refreshMessage uses to promote
     * parent group rows.
     */
    public static final int GROUP_CHAT_TYPE_PARENT = 1;

    /**
     * Wording pairs used by handleMessageUI: each group phrase is swapped for the discussion
     * phrase of the same kind.
     */
    private static final String GROUP = "群聊";
    private static final String DISCUSSION = "讨论组";
    private static final String GROUP_EXIST_NO = "不在该群";
    private static final String DISCUSSION_EXIST_NO = "不在该讨论组";
    private static final String GROUP_NAME_CHANGE = "修改群名称";
    private static final String DISCUSSION_NAME_CHANGE = "修改讨论组名称";
    

    /**
     * 获取融云消息列表
     */
    public static void getConversationsFormRongIm(RongIMClient.ResultCallback<List<Conversation>> resultCallback, Conversation.ConversationType... conversationTypes) {
        // Any exception thrown while starting the request becomes an UNKNOWN error on the
        // callback; with a null callback it is dropped silently.
        try {
            RongIM.getInstance().getConversationList(resultCallback, conversationTypes);
        } catch (Exception ignore) {
            if (resultCallback != null) {
                resultCallback.onError(RongIMClient.ErrorCode.UNKNOWN);
            }
        }
    }

    /**
     * 转换本地消息列表
     *
     * @param conversations 要填充的数据
     * @param callBack      返回脏数据
     */
    public static Observable<ArrayList<MessageList>> convertLocalConversations(@NonNull final List<Conversation> conversations, @NonNull final Map<String, Object> contactCacheMap, @Nullable final IDirtyMessageCallBack callBack) {

        // Wraps the blocking refreshMessage so it runs on the io scheduler, and its one list plus
        // completion are delivered on the main thread. The dirty-message callback is called inside
        // refreshMessage, so it runs on the io thread, and contactCacheMap is written from that
        // thread too.
        return Observable.create(new Observable.OnSubscribe<ArrayList<MessageList>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MessageList>> subscriber) {
                subscriber.onNext(refreshMessage(conversations, contactCacheMap, callBack));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Private chats look in the cache, then the local contact store; group chats look in the
     * cache, then the local group list. Hits are cached and kept in input order, while misses
     * record their target id for one batch fetch afterwards. The result holds locally resolved
     * rows, then batch-resolved groups, then batch-resolved users. Conversation types other than
     * private and group are kept with a null contact user.
     */
    private static ArrayList<MessageList> refreshMessage(@NonNull final List<Conversation> conversationList, @NonNull Map<String, Object> contactCacheMap, @Nullable final IDirtyMessageCallBack callBack) {

        final ArrayList<String> privateUserIds = new ArrayList<>();
        final ArrayList<String> groupIds = new ArrayList<>();

        final ArrayList<MessageList> resultCount = new ArrayList<>();
        final ArrayList<MessageList> dirtyMessageLists = new ArrayList<>();
        // Loaded once before the loop; each group conversation missing from the cache is matched
        // against this list.
        final List<ContactGroupChat> localGroupChats = ContactManger.getInstance().getGroupChatsSync();

        for (Conversation rongConversation : conversationList) {
            boolean dirtyMessage = false;
            ContactUser contactUser = null;
            MessageList messageList = new MessageList(rongConversation);

            // 用户
            if (rongConversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                // The conversation with the logged-in user's own id is dropped entirely: it is
                // neither shown nor treated as dirty.
                if (rongConversation.getTargetId().equals(LoginManager.getInstance().getUserId())) {
                    continue;
                }
                Object cacheObj = contactCacheMap.get(rongConversation.getTargetId());
                // The cache also holds group chats under their ids, so only a ContactUser entry
                // counts as a hit here.
                if (cacheObj instanceof ContactUser) {
                    contactUser = (ContactUser) cacheObj;
                } else {
                    contactUser = null;
                }
                if (contactUser == null) {
                    contactUser = ContactManger.getInstance().getContactUserByIdSync(rongConversation.getTargetId());
                }
                if (contactUser == null) {
                    privateUserIds.add(rongConversation.getTargetId());
                    dirtyMessage = true;
                } else {
                    contactCacheMap.put(rongConversation.getTargetId(), contactUser);
                }
            }
            // 群
            else if (rongConversation.getConversationType() == Conversation.ConversationType.GROUP) {

                contactUser = null;
                ContactGroupChat contactGroupChat = (ContactGroupChat) contactCacheMap.get(rongConversation.getTargetId());

                if (contactGroupChat == null && !CommonUtil.isEmpty(localGroupChats)) {

                    for (ContactGroupChat eachChat : localGroupChats) {
                        // Groups without an id are skipped, so equals is never called on a null
                        // id.
                        if (TextUtils.isEmpty(eachChat.getGroupId())) {
                            continue;
                        }
                        if (eachChat.getGroupId().equals(rongConversation.getTargetId())) {
                            contactGroupChat = eachChat;
                            break;
                        }
                    }

                }

                if (contactGroupChat == null) {
                    groupIds.add(rongConversation.getTargetId());
                    dirtyMessage = true;
                } else {
                    contactCacheMap.put(rongConversation.getTargetId(), contactGroupChat);
                    // Group rows get a synthetic ContactUser whose id is the group id, with type
                    // -1 and the group's name. dealGroupChat builds the same shape for
                    // batch-resolved groups.
                    contactUser = new ContactUser(rongConversation.getTargetId());
                    contactUser.setType(-1);
                    contactUser.setUserName(contactGroupChat.getName());
                }


            }

            // Dirty rows are held back without a contact; they join the result only if the batch
            // lookup below resolves them.
            if (dirtyMessage) {
                dirtyMessageLists.add(messageList);
            } else {
                messageList.setContactUser(contactUser);
                resultCount.add(messageList);
            }

        }

        // Both batch queries run whenever any row is dirty, even when one of the id lists is
        // empty.
        if (!CommonUtil.isEmpty(dirtyMessageLists)) {
            //有本地没有的用户
            List<ContactGroupChat> synGroupChats = ContactManger.getInstance().getGroupChatsByIdsSync(groupIds);
            List<ContactUser> privateUsers = ContactManger.getInstance().getUsersByIdsSync(privateUserIds);

            // Each deal method removes the rows it resolves from dirtyMessageLists. After both
            // calls, that list holds only conversations that neither lookup found. The callback
            // receives those rows, and they stay out of the result.
            resultCount.addAll(dealGroupChat(synGroupChats, dirtyMessageLists, contactCacheMap));
            resultCount.addAll(dealPrivateChat(privateUsers, dirtyMessageLists, contactCacheMap));

            if (callBack != null && !CommonUtil.isEmpty(dirtyMessageLists)) {
                callBack.onDirtyMessageFound(dirtyMessageLists);
            }

        }

        // Covers batch-resolved rows too and reads the group cached under each row's
        // getMessageId(). For example, a group row of type "6" whose cached group is a
        // ContactParentGroupChat, or has group chat type 1, becomes "7". A row whose group is not
        // in the cache keeps "6".
        for (MessageList msgItem : resultCount) {
            if (msgItem.getConversationType() == Conversation.ConversationType.GROUP) {
                //家长群的群聊消息改用类型 7
                if ("6".equals(msgItem.getMessageType())) {
                    ContactGroupChat groupChat = (ContactGroupChat) contactCacheMap.get(msgItem.getMessageId());
                    if (groupChat != null) {
                        if (groupChat instanceof ContactParentGroupChat || groupChat.getGroupChatType() == 1) {
                            msgItem.setMessageType("7");
                        }
                    }
                }
            }
        }

        return resultCount;
    }

    public static boolean isApk(String filePath) {
        String fileType = XLFileExtension.getFileType(filePath);
        return CommonUtil.equalsIgnoreCase(fileType, "3301");
    }


    /**
     * Matches dirty rows to the fetched groups by comparing each group id with the row's message
     * id. A matched row gets the synthetic type -1 ContactUser, its group is cached, and the row
     * moves from messageLists to the result. An empty fetch returns an empty list and leaves
     * messageLists untouched. The fetched list is cleared before returning.
     */
    private static ArrayList<MessageList> dealGroupChat(List<ContactGroupChat> contactGroupChats, ArrayList<MessageList> messageLists, Map<String, Object> cacheUserList) {
        ArrayList<MessageList> dealResult = new ArrayList<>();
        if (CommonUtil.isEmpty(contactGroupChats)) {
            return dealResult;
        }
        Iterator<MessageList> msgList = messageLists.iterator();
        while (msgList.hasNext()) {
            MessageList msgListItem = msgList.next();
            for (ContactGroupChat groupChatItem : contactGroupChats) {
                if (groupChatItem.getGroupId().equals(msgListItem.getMessageId())) {
                    ContactUser contactUser = new ContactUser(msgListItem.getMessageId());
                    contactUser.setType(-1);
                    contactUser.setUserName(groupChatItem.getName());
                    msgListItem.setContactUser(contactUser);
                    cacheUserList.put(groupChatItem.getGroupId(), groupChatItem);
                    dealResult.add(msgListItem);
                    // Removal goes through the iterator so the loop over messageLists stays valid,
                    // and break stops at the first matching group.
                    msgList.remove();
                    break;
                }
            }
        }
        if (!CommonUtil.isEmpty(contactGroupChats)) {
            contactGroupChats.clear();
        }
        return dealResult;
    }

    /**
     * Works the same way for private chats: a row whose message id equals a fetched user's id
     * takes that user as its contact. The user is cached under its id, and the row moves to the
     * result. Unmatched rows stay in messageLists, and the fetched list is cleared at the end.
     */
    private static ArrayList<MessageList> dealPrivateChat(List<ContactUser> users, ArrayList<MessageList> messageLists, Map<String, Object> cacheUserList) {
        ArrayList<MessageList> dealResult = new ArrayList<>();
        if (CommonUtil.isEmpty(users)) {
            return dealResult;
        }
        Iterator<MessageList> msgList = messageLists.iterator();
        while (msgList.hasNext()) {
            MessageList msgListItem = msgList.next();
            for (ContactUser user : users) {
                if (user.getUserId().equals(msgListItem.getMessageId())) {
                    msgListItem.setContactUser(user);
                    cacheUserList.put(user.getUserId(), user);
                    dealResult.add(msgListItem);
                    msgList.remove();
                    break;
                }
            }
        }
        if (!CommonUtil.isEmpty(users)) {
            users.clear();
        }
        return dealResult;
    }

    /**
     * Keeps the IM connection in line with the social-limit flag. When limited, it disconnects
     * only if connected; otherwise it connects only if not connected. Repeated calls therefore do
     * nothing once the state matches. Any exception goes to XLErrorReporter instead of being
     * thrown.
     */
    public static void switchIMStatusByLimit() {
        try {
            if (XLInfoSyncManager.getInstance().isSocialLimit()) {
                if (XLRongYunHelper.isConnect()) {
                    RongIM.getInstance().disconnect(false);
                }
            } else {
                //尝试连接IM
                if (!XLRongYunHelper.isConnect()) {
                    XLRongYunHelper.connectIM(XLApp.get().getApplicationContext());
                }
            }
        } catch (Exception e) {
            XLErrorReporter.get().handle(e);
        }
    }

    /**
     * Content of any other type falls through to "word", and so does null, since instanceof is
     * false for null.
     */
    public static String getMsgDotType(MessageContent messageContent) {
        String dotType;
        if (messageContent instanceof TextMessage) { //文字
            dotType = "word";
        } else if (messageContent instanceof VoiceMessage) { //语音
            dotType = "audio";
        } else if (messageContent instanceof ImageMessage) { //图片
            dotType = "picture";
        } else if (messageContent instanceof VideoMessage) { //视频
            dotType = "video";
        } else if (messageContent instanceof FileMessage) { //文件
            dotType = "file";
        } else if (messageContent instanceof CloudMessage) { //网盘
            dotType = "disk";
        } else { //默认当文字处理
            dotType = "word";
        }
        return dotType;
    }

    /**
     * Shows a bottom menu with a single delete option; the view only supplies the context. The
     * listener is called on tap, so it must not be null.
     */
    public static void showMsgDeleteWindow(View view, final IMsgDeletePopWindow msgDeletePopWindow) {
        BottomMenuDialog.from(view.getContext())
                .addOption("删除", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        msgDeletePopWindow.onDeleteMsg();
                    }
                })
                .build()
                .show();
    }

    public interface IMsgDeletePopWindow {
        void onDeleteMsg();
    }

    /**
     * Each phrase is found with lastIndexOf, so only its last occurrence is replaced, and a match
     * at index 0 is left as is because the test is > 0. The lengths 2, 4 and 5 are the lengths of
     * the three group phrases. Later searches run on the already rewritten text. Example: "你已加入群聊"
     * has "群聊" at index 4, so characters 4 to 6 become "讨论组". Empty or null text is returned
     * unchanged, and so is the input on any exception.
     */
    public static String handleMessageUI(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            StringBuilder builder = new StringBuilder(content);
            int start1 = builder.lastIndexOf(GROUP);
            if (start1 > 0) {
                builder.replace(start1, start1 + 2, DISCUSSION);
            }
            int start2 = builder.lastIndexOf(GROUP_EXIST_NO);
            if (start2 > 0) {
                builder.replace(start2, start2 + 4, DISCUSSION_EXIST_NO);
            }
            int start3 = builder.lastIndexOf(GROUP_NAME_CHANGE);
            if (start3 > 0) {
                builder.replace(start3, start3 + 5, DISCUSSION_NAME_CHANGE);
            }
            return builder.toString();
        } catch (Exception e) {
            return content;
        }
    }


    /**
     * Receives the conversations whose contact or group was found neither locally nor by the batch
     * lookup. It is called from refreshMessage on the io thread, and only with a non-empty list.
     */
    public interface IDirtyMessageCallBack {
        void onDirtyMessageFound(ArrayList<MessageList> dirtyMessages);
    }

    //按消息时间从新到旧排序
    public static void sortMessageListTimeRank(List<MessageList> dealResult) {
        if (CommonUtil.isEmpty(dealResult)) {
            return;
        }
        // Times are parsed with ConvertUtil.toLong and compared as longs, larger first. Equal
        // times return 0, and Collections.sort is stable, so such rows keep their order. Example:
        // times 100, 300, 200 sort to 300, 200, 100.
        Collections.sort(dealResult, new Comparator<MessageList>() {
            @Override
            public int compare(MessageList p1, MessageList p2) {
                long time1 = ConvertUtil.toLong(p1.getMessageTime());
                long time2 = ConvertUtil.toLong(p2.getMessageTime());
                if (time1 == time2) {
                    return 0;
                } else {
                    return time1 > time2 ? -1 : 1;
                }
            }
        });
    }
}
