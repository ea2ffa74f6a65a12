/*
 * Sets up and drives the RongIM chat client for the app. initRongYun runs only in the main or
 * "io.rong.push" process. It registers custom message types and their item providers, and it
 * installs listeners for sending, receiving, connection state and chat-window clicks. It also
 * installs user and group info providers that read synchronously from ContactManger and refresh
 * RongIM's caches. connectIM fetches a token from the server asynchronously and then connects, but
 * only from the main process. Send callbacks go through one static composite listener that fans
 * each call out to a set of registered listeners, and the remaining helpers open private or group
 * chats and queue video uploads.
 */
package net.fenrezo.im.util.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.coloros.mcssdk.PushManager;
import com.vivo.push.PushClient;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.push.CommonPushUtils;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.QMUIDeviceHelper;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.im.activity.RYChatActivity;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.RE_GetRongcloudToken;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.rongyun.CustomExtensionModule;
import net.fenrezo.im.rongyun.message.CustomCloudMessageItemProvider;
import net.fenrezo.im.rongyun.message.CustomFileMessageItemProvider;
import net.fenrezo.im.rongyun.message.CustomGroupNotificationMsgItemProvider;
import net.fenrezo.im.rongyun.message.CustomInfoNotificationMsgItemProvider;
import net.fenrezo.im.rongyun.message.XLVideoMessageItemProvider;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.XLUnReadMessageHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class XLRongYunHelper {

    public static final String IS_FRIEND = "IS_FRIEND";//新开话聊，是否好友
    public static final String RY_SENDER_ID = "RYSenderId";
    public static final String RY_IS_GROUP_CHAT = "RYIsGroupChat";
    public static final String RY_SENDER_NAME = "RYSenderName";

    /**
     * Log tag used by the connection callbacks in connectIM.
     */
    private static final String TAG = "RongYun";

    /**
     * True when any one of the vendor push channels checked here is available on this device; the
     * checks short-circuit left to right. onReceived uses this to decide whether an offline
     * message is left out of local notification and unread handling.
     */
    private static boolean isOffLinePushOpen() {
        return QMUIDeviceHelper.isHuawei()
                || PushManager.isSupportPush(XLApp.get())
                || QMUIDeviceHelper.isMIUI()
                || QMUIDeviceHelper.isMeizu()
                || PushClient.getInstance(XLApp.get()).isSupport();
    }

    public static void initThirdPush(String xiaoMiAppId,
                                     String xiaoMiAppKey,
                                     String oppoAppKey,
                                     String oppoAppSecret,
                                     String meiZuAppId,
                                     String meiZuAppKey) {
        // Builds one PushConfig that enables every channel at once from the passed keys and hands
        // it to RongPushClient; call it before RongIM connects so the config is in place.
        RongPushClient.setPushConfig(new PushConfig.Builder()
                .enableMiPush(xiaoMiAppId, xiaoMiAppKey)
                .enableOppoPush(oppoAppKey, oppoAppSecret)
                .enableMeiZuPush(meiZuAppId, meiZuAppKey)
                .enableHWPush(true)
                .enableVivoPush(true)
                .build());
        // Caches the PushClient support check in a shared flag so other code can read it without
        // querying the client again.
        CommonPushUtils.isSupportViVoPush = PushClient.getInstance(XLApp.get()).isSupport();
    }

    public static void initRongYun(Context context) {
        // The gate lets only two processes through: the one whose name equals the package name
        // (the main process) and "io.rong.push". Any other process of the app returns before
        // RongIM.init, so no listeners are installed there.
        String curProcessName = DeviceUtil.getCurProcessName(context);
        if (!context.getPackageName().equals(curProcessName)
                && !"io.rong.push".equals(curProcessName)) {
            return;
        }
        //2 初始化IMLib
        RongIM.init(context);
        //3 设置聊天扩展模块
        setExtensionModule();

        //4 注册自定义消息类型
        RongIM.registerMessageType(FileMessage.class);
        RongIM.registerMessageType(CloudMessage.class);
        RongIM.registerMessageType(GroupNotificationMessage.class);
        RongIM.registerMessageType(VideoMessage.class);

        //5 注册自定义消息Provider

        RongIM.registerMessageTemplate(new CustomFileMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomCloudMessageItemProvider());
        RongIM.registerMessageTemplate(new CustomGroupNotificationMsgItemProvider());
        RongIM.registerMessageTemplate(new CustomInfoNotificationMsgItemProvider());
        RongIM.registerMessageTemplate(new XLVideoMessageItemProvider());
        RongContext.getInstance().setRequestPermissionListener(new RongIM.RequestPermissionsListener() {
            @Override
            public void onPermissionRequest(String[] strings, int i) {
                // Forwards the SDK's permission request with request code 0 and a null owner; the
                // SDK's own request code i is dropped.
                XLPermissionHelper.requestPermission(0, null, strings);
            }
        });

        // Registered into the static composite rather than set directly, so other code can add
        // more send listeners later. The composite field is initialised when the class loads, so
        // it already exists here even though it is declared further down.
        registerSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // Shows the toast only when the send failed and the connection state at that
                // moment is KICKED_OFFLINE_BY_OTHER_CLIENT; a failure for any other reason stays
                // silent.
                if (message.getSentStatus() == Message.SentStatus.FAILED
                        && RongIM.getInstance().getCurrentConnectionStatus() ==
                        ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    ToastUtil.xToast("您的账号已在其它地方登录，请重新登录");
                }
                // Always returns false, so this listener leaves the outcome of the composite's
                // onSent to the others.
                return false;
            }
        });

        // The single composite is what RongIM actually calls; registerSendMessageListener and
        // unregisterSendMessageListener change its contents later without touching RongIM again.
        RongIM.getInstance().setSendMessageListener(mRongIMOnSendMessageListener);
        //8 设置消息接收监听器
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                // When a push channel is available, offline messages return false right away, with
                // no local notification and no unread event. Push is left to deliver them instead.
                if (isOffLinePushOpen() && offline) {
                    return false;
                }
                // The notification decision is taken first. The message event is always sent, but
                // the red-point event is sent only if a notification was shown.
                boolean showNotify = RongYunNotifyManager.getInstance().showNotify(message);
                XLUnReadMessageHelper.getInstance().notifyMessageEvent(message);
                if (showNotify) {
                    XLUnReadMessageHelper.getInstance().notifyRedPointEvent();
                }
                return true;
            }
        });

        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    ToastUtil.xToast("您的账号已在其它地方登录，请重新登录");
                }
            }
        });

        //9 设置用户信息提供者
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // Looks the user up synchronously in local contacts; unknown ids return null. A
                // contact with a null icon gets a null portrait Uri rather than an empty one.
                ContactUser user = ContactManger.getInstance().getContactUserByIdSync(userId);
                UserInfo userInfo = null;
                if (user != null) {
                    userInfo = new UserInfo(userId, user.getUserName(),
                            user.getUserIcon() == null ? null : Uri.parse(user.getUserIcon()));
                    // Pushes the built info into RongIM's cache so later lookups of the same id
                    // need not call this provider again.
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
                return userInfo;
            }
        }, true);

        RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
            @Override
            public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                ContactUser chatGroupUserByIdSync = ContactManger.getInstance().getChatGroupUserByIdSync(groupId, userId);
                GroupUserInfo groupUserInfo = null;
                // Requires a non-empty user name; a member found without a name is treated the
                // same as not found and returns null.
                if (chatGroupUserByIdSync != null && !TextUtils.isEmpty(chatGroupUserByIdSync.getUserName())) {
                    groupUserInfo = new GroupUserInfo(groupId, userId, chatGroupUserByIdSync.getUserName());
                    RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
                }
                return groupUserInfo;
            }
        }, true);

        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String s) {
                ContactGroupChat group = ContactManger.getInstance().getChatGroupByIdSync(s, false);
                Group info = null;
                if (group != null) {
                    // The group is built with only an id and a name; the portrait is always null.
                    info = new Group(s, group.getName(), null);
                    RongIM.getInstance().refreshGroupInfoCache(info);
                }
                return info;
            }
        }, true);

        //14 设置会话窗口行为监听器
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                //只有群聊才能点击头像
                if (conversationType == Conversation.ConversationType.GROUP && userInfo != null) {
                    // Clicking your own portrait returns false, which leaves the click to the
                    // SDK's default handling.
                    if (userInfo.getUserId().equals(LoginManager.getInstance().getUserId())) {
                        return false;
                    }
                    // The friend lookup runs only from an XLBaseActivity, yet the method still
                    // returns true for any other context, so the click is consumed without action.
                    if (context instanceof XLBaseActivity) {
                        ContactListHelper.isFriend((XLBaseActivity) context, userInfo.getUserId(), userInfo.getName());
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // Only image messages whose remote URI contains "http" open the preview and return
                // true. Local-only images and all other content return false to the SDK. The
                // context is cast to Activity, so this path expects an Activity context.
                if (message.getContent() != null && message.getContent() instanceof ImageMessage) {
                    ImageMessage messageContent = (ImageMessage) message.getContent();
                    if (messageContent.getRemoteUri() != null) {
                        String uri = messageContent.getRemoteUri().toString();
                        if (uri.contains("http")) {
                            XLImagePreviewActivity.start((Activity) context, view, uri,null);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                // Returns true for every link, so link clicks are always reported as handled here.
                return true;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }

    /**
     * One instance for the whole process; every call to register or unregister changes its set.
     */
    private static final RongIMOnSendMessageListener mRongIMOnSendMessageListener
            = new RongIMOnSendMessageListener();

    public static void registerSendMessageListener(RongIM.OnSendMessageListener listener) {
        mRongIMOnSendMessageListener.add(listener);
    }

    public static void unregisterSendMessageListener(RongIM.OnSendMessageListener listener) {
        mRongIMOnSendMessageListener.remove(listener);
    }

    /**
     * Composite send listener. onSend chains the message through each listener, and onSent calls
     * all of them.
     */
    private static class RongIMOnSendMessageListener implements RongIM.OnSendMessageListener {
        /**
         * A HashSet, so iteration does not follow registration order, and adding the same listener
         * twice keeps only one copy.
         */
        private final Set<RongIM.OnSendMessageListener> mListeners = new HashSet<>(2);

        public void add(RongIM.OnSendMessageListener listener) {
            // Null listeners are ignored, so iteration never meets a null.
            if (listener != null) {
                mListeners.add(listener);
            }
        }

        public void remove(RongIM.OnSendMessageListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public Message onSend(Message message) {
            // Each listener receives the message returned by the one visited before it. With an
            // empty set the original message is returned unchanged.
            for (RongIM.OnSendMessageListener listener : mListeners) {
                message = listener.onSend(message);
            }

            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // Every listener is called, but the value returned is whatever the last listener
            // visited returns, and false when the set is empty.
            boolean result = false;
            for (RongIM.OnSendMessageListener listener : mListeners) {
                result = listener.onSent(message, sentMessageErrorCode);
            }
            return result;
        }
    }

    /**
     * Swaps the SDK's DefaultExtensionModule for CustomExtensionModule. If the module list is null
     * or holds no default module, nothing is unregistered and the custom module is not registered
     * either.
     */
    public static void setExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    // Stops at the first DefaultExtensionModule found, so only one module is
                    // replaced.
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
            }
        }
    }

    public static void setCurrentUserInfo() {
        // Without a logged-in user id, RongIM's current user is left unchanged.
        if (TextUtils.isEmpty(LoginManager.getInstance().getUserId())) {
            return;
        }
        String icon = LoginManager.getInstance().getUserIcon();
        // A null icon becomes an empty string so Uri.parse always gets a non-null argument.
        if (icon == null) {
            icon = "";
        }
        UserInfo user = new UserInfo(LoginManager.getInstance().getUserId(), LoginManager.getInstance().getUserName(), Uri.parse(icon));

        // All three calls go into one try, so a throw from setCurrentUserInfo skips the remaining
        // two; the error is passed to XLErrorReporter instead of crashing.
        try {
            RongIM.getInstance().setCurrentUserInfo(user);
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            RongIM.getInstance().refreshUserInfoCache(user);
        } catch (Throwable throwable) {
            XLErrorReporter.get().handle(throwable);
        }
    }

    public static void connectIM(final Context context) {
        // The request is asynchronous. On success the token goes to the private overload, and on
        // failure the server's error message is shown as a toast and no connection is attempted.
        Api.ready.getRongCloudToken().request(new ReqCallBack<RE_GetRongcloudToken>() {
            @Override
            public void onReqSuccess(RE_GetRongcloudToken result) {
                XLRongYunHelper.connectIM(context, result.getRongyToken());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg);
            }
        });
    }

    private static void connectIM(Context context, String rongToken) {
        // An empty or null token returns without connecting.
        if (TextUtils.isEmpty(rongToken)) {
            return;
        }
        // Unlike initRongYun, this connects only from the main process; the "io.rong.push" process
        // never connects here.
        if (context.getPackageName().equals(DeviceUtil.getCurProcessName(context))) {
            try {
                // Connection results are only logged; no caller is told about success or failure.
                // A synchronous exception from connect is logged too.
                RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        LogManager.e(TAG, "--onRongYunConnect TokenIncorrect");
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogManager.d(TAG, "--onRongYunConnect Success" + s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogManager.e(TAG, "--onRongYunConnect Error" + errorCode);
                    }
                });
            } catch (Exception e) {
                LogManager.e(e);
            }
        }
    }

    public static boolean isConnect() {
        ConnectionStatus currentConnectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
        // CONNECTING also counts as connected, so a connection still in progress gives true.
        return currentConnectionStatus == ConnectionStatus.CONNECTED
                || currentConnectionStatus == ConnectionStatus.CONNECTING;
    }


    public static void logout() {
        try {
            // Any exception from RongIM logout is printed and swallowed, so callers can call this
            // in any state.
            RongIM.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendVideoMessage(final ArrayList<M_Resource> selectedList, final String targetId) {
        // Exactly one resource is accepted; a null list, an empty list or a list with two or more
        // items returns without sending.
        if (selectedList == null || selectedList.size() != 1) {
            return;
        }
        // Returns without uploading when ResourceUtils reports a video over its size limit.
        if (ResourceUtils.containLimitSizeVideo(selectedList)) {
            return;
        }
        // The upload starts only from the thumbnail callback, so it waits until the local
        // thumbnail of the first item has been produced.
        UIUtils.getLocalVideoThumb(selectedList.get(0).getPath(), new UIUtils.ThumbCallback() {
            @Override
            public void getThumb() {
                //暂时只支持发一个视频
                uploadVideo(selectedList, targetId);
            }
        });
    }

    private static void uploadVideo(ArrayList<M_Resource> list, String targetId) {
        // The whole list goes in as the task's first list; with the check in sendVideoMessage it
        // holds one item.
        IUploadTask.Builder builder = new IUploadTask.Builder();
        builder.firstList(list);
        // The task key is the chat activity class name with targetId appended, for example
        // "net.fenrezo.im.activity.RYChatActivity" + "42" gives
        // "net.fenrezo.im.activity.RYChatActivity42".
        IUpload.Fetcher.getInstance().addTask(RYChatActivity.class.getName() + targetId,
                builder.build());
    }

    /*
        * targetId 聊天用户Id
        * title 聊天用户名称
        * */
    public static void startPrivateChat(Context context, @Nullable String targetId, @Nullable String title) {
        // Delegates with isFriend set to false.
        startPrivateChat(context, targetId, title, false);
    }

    /*
    * targetId 聊天用户Id
    * title 聊天用户名称
    * isFriend 是否好友
    * */
    public static void startPrivateChat(Context context, String targetId, String title, boolean isFriend) {
        // A null RongContext means RongIM has not been set up, and that case shows the failure
        // toast instead of opening a chat.
        if (context != null && RongContext.getInstance() != null) {
            if (TextUtils.isEmpty(targetId)) {
                ToastUtil.xToast("交流对象异常，请重新发起交流");
                return;
            }
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId)
                    .appendQueryParameter("title", title).build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Carries the friend flag under IS_FRIEND for the activity that handles the URI.
            intent.putExtra(IS_FRIEND, isFriend);
            //若是非Activity上下文，需要加入此标识
            if (!(context instanceof Activity)) {
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                // context such as the application context; without it startActivity throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            ToastUtil.xToast("交流失败，请退出app后重试");
        }
    }

    public static void startGroupChat(Context context, @Nullable String targetId, @Nullable String title) {
        // Only the context and targetId are checked; title may be null and goes to RongIM as is.
        if (context != null && !TextUtils.isEmpty(targetId)) {
            RongIM.getInstance().startGroupChat(context, targetId, title);
        } else {
            ToastUtil.xToast("讨论组对象异常，请重新发起交流");
        }
    }
}
