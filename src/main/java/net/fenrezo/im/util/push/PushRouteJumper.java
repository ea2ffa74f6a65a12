/*
 * Turns a tapped push, either a Rong chat push or an app notification, into navigation. Each entry
 * point checks XLRouteHelper.isMainActivityStarted. When the main screen already exists it
 * navigates at once. Otherwise it routes to main/deliverPage with parameters under the keys
 * RYSenderId, RYSenderName, RYIsGroupChat or PUSH_ENTITY_JSON_STR, and doPushJumpInMain later
 * reads those same keys from XLPushRouteProvider to finish the jump. jumpToNotifyDetail dispatches
 * a PushEntity by messageType, and jumpDefault is the fallback when a push carries nothing usable.
 */
package net.fenrezo.im.util.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.rong.push.RongPushClient;
import io.rong.push.core.PushUtils;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.push.CommonPushUtils;
import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.push.XLPushRouteProvider;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationDetailV2Activity;
import net.fenrezo.im.activity.SystemMessageActivity;
import net.fenrezo.im.util.Api;

public class PushRouteJumper {

    /**
     * Checks the keys in a fixed priority: chat sender, then conversation list, then serialized
     * push entity, then a plain route URI. Only the first matching branch runs. The provider is
     * cleared afterwards so a later call does not replay the same jump.
     */
    public static void doPushJumpInMain(Activity activity) {
        if (XLPushRouteProvider.get().contains("RYSenderId")) {
            doRYRoute(activity);
        } else if (XLPushRouteProvider.get().contains("RYConversationList")) {
            MessageActivity.startForResult(activity);
        } else if (XLPushRouteProvider.get().contains("PUSH_ENTITY_JSON_STR")) {
            String jsonStr = XLPushRouteProvider.get().take("PUSH_ENTITY_JSON_STR");
            // The JSON is the string written by JsonUtil.objectToJson in the cold-start branch of
            // processNotifyPushJump.
            PushEntity pushEntity = JsonUtil.jsonToObject(jsonStr, PushEntity.class);
            jumpToNotifyDetail(activity, pushEntity);
        } else {
            doMainURIRoute(activity);
        }
        XLPushRouteProvider.get().clear();
    }

    private static void doRYRoute(Activity activity) {
        String senderId = XLPushRouteProvider.get().take("RYSenderId");
        if (TextUtils.isEmpty(senderId)) {
            return;
        }
        // RYIsGroupChat is written as "1" or "0" by processChatPushJump and by
        // RongYunNotifyManager.generateIntent, so isOne turns it back into the boolean.
        boolean isGroupChat = CommonUtil.isOne(XLPushRouteProvider.get().take("RYIsGroupChat"));
        String senderName = XLPushRouteProvider.get().take("RYSenderName");
        startChat(activity, senderId, senderName, isGroupChat);
    }

    private static void startChat(Context context, String senderId, String senderName, boolean isGroupChat) {

        // For a group, the senderId argument carries the group's target id, not a user id.
        if (isGroupChat) {
            XLRongYunHelper.startGroupChat(context, senderId, senderName);
        } else {
            XLRongYunHelper.startPrivateChat(context, senderId, senderName);
        }
    }

    /**
     * Last-resort route: an empty or absent URI means there is nothing to open, and noToast keeps
     * a failed route silent.
     */
    private static void doMainURIRoute(Activity activity) {
        String uri = XLPushRouteProvider.get().take("ARG_ROUTE_URI");
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        XLRouteHelper.want(uri)
                .noToast()
                .go(activity);
    }

    /**
     * With the app in the foreground, it asks the top XLBaseActivity to switch page via
     * ACTION_CHANGE_PAGE with argument 4; a top activity of any other type gets nothing. In the
     * background, it reopens the top activity, or opens the splash page when no activity is
     * tracked.
     */
    public static void jumpDefault(Context context) {
        Activity activity = ActivityCollector.getTopActivity();
        if (DeviceUtil.isAppForeground(context)) {
            if (activity == null) {
                return;
            }
            if (activity instanceof XLBaseActivity) {
                ((XLBaseActivity) activity).doAction("ACTION_CHANGE_PAGE", 4);
            }
        } else {
            if (activity == null) {
                XLRouteHelper.want("main/splashPage")
                        .go(context);
            } else {
                try {
                    // NEW_TASK is needed because context may not be an Activity. SINGLE_TOP reuses
                    // the existing instance when it is already on top instead of stacking a copy.
                    Intent mIntent = new Intent(context, Class.forName(activity.getClass().getName()));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(mIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void processChatPushJump(Context context, PushNotificationMessage pushNotificationMessage) {
        // Group pushes identify the conversation by target id and target name; private pushes
        // identify it by the sender, who is also the conversation partner.
        boolean isGroupChat = pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.GROUP;
        String senderId = isGroupChat ? pushNotificationMessage.getTargetId() : pushNotificationMessage.getSenderId();
        String senderName = isGroupChat ? pushNotificationMessage.getTargetUserName() : pushNotificationMessage.getSenderName();

        if (XLRouteHelper.isMainActivityStarted()) {
            startChat(context, senderId, senderName, isGroupChat);
        } else {
            //冷启动
            Map<String, String> param = new HashMap<>();
            param.put("RYSenderId", senderId);
            param.put("RYSenderName", senderName);
            param.put("RYIsGroupChat", isGroupChat ? "1" : "0");
            XLRouteHelper.want("main/deliverPage", param)
                    .go(context);
        }
    }

    /**
     * A missing entity or an empty messageType falls back to jumpDefault instead of doing nothing.
     */
    public static void processNotifyPushJump(Context context, PushEntity pushEntity) {
        if (pushEntity == null || TextUtils.isEmpty(pushEntity.messageType)) {
            jumpDefault(context);
            return;
        }

        if (XLRouteHelper.isMainActivityStarted()) {
            //热启动
            jumpToNotifyDetail(context, pushEntity);
        } else {
            //冷启动
            XLRouteHelper.want("main/deliverPage")
                    .param("PUSH_ENTITY_JSON_STR", JsonUtil.objectToJson(pushEntity))
                    .go(context);
        }
    }

    /**
     * Each case marks the inbox item read, passing no callback, and then jumps. Type "0" opens the
     * notification detail, "2" routes by functionType and functionId, and "1" opens the system
     * message list. Any other type goes to the extra handler registered on the provider, or is
     * dropped when none is set.
     */
    public static void jumpToNotifyDetail(Context context, PushEntity pushEntity) {
        if (pushEntity == null || TextUtils.isEmpty(pushEntity.messageType)) {
            return;
        }
        switch (pushEntity.messageType) {
            //普通通知
            case "0":
                Api.ready.markRead(pushEntity.curUserInBoxId, "0").request(null);
                NotificationDetailV2Activity.showFromPush(context, pushEntity.messageId, pushEntity.messageType, pushEntity.curUserInBoxId);
                break;
            case "2":
                Api.ready.markRead(pushEntity.curUserInBoxId, "2").request(null);
                // A functionType of "251" skips function routing and uses jumpDefault instead.
                if (TextUtils.equals("251", pushEntity.functionType)) {
                    jumpDefault(context);
                    return;
                }
                XLRouteHelper.want(pushEntity.functionType, pushEntity.functionId)
                        .param("schoolId", pushEntity.schoolId)
                        .param("inboxId", pushEntity.messageId)
                        .param("functionType", pushEntity.functionType)
                        // a discussion push (120/119) names its question in extra
                        .param("workItemId", pushEntity.extra)
                        .go(context);
                break;
            //系统消息通知
            case "1":
                SystemMessageActivity.start(context);
                break;
            default:
                if (XLPushRouteProvider.get().getNotifyExtraJump() != null) {
                    XLPushRouteProvider.get().getNotifyExtraJump().jumpDetail(context, pushEntity);
                }
                break;
        }
    }


    /**
     * A null entity means the splash screen was not opened from an app notification. In that case
     * it opens the message list only if the launching intent came from a push.
     */
    public static void handleSplashPush(Activity activity, PushEntity pushEntity) {
        if (pushEntity != null) {
            //点击消息推送跳转
            jumpToNotifyDetail(activity, pushEntity);
        } else {
            jumpWhenClickHuaWeiGroupNotify(activity);
        }
    }

    public static void jumpWhenClickHuaWeiGroupNotify(Activity activity) {
        if (!CommonPushUtils.isWakeFromPush(activity.getIntent())) {
            return;
        }
        MessageActivity.startForResult(activity);
    }

    /**
     * A payload that parses as a PushEntity is handled as an app notification. Anything else is
     * treated as a Rong chat push, and a failure to transform it is only logged.
     */
    public static void processRongAndJPush(Context context, String pushJson) {
        PushEntity pushEntity = PushEntity.parseFromPushJsonStr(pushJson);
        if (pushEntity != null) {
            processNotifyPushJump(context, pushEntity);
            return;
        }

        try {
            processChatPushJump(context, PushUtils.transformToPushMessage(pushJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
