/*
 * Entry activity for routes that arrive from push notifications, Rong Cloud chat notifications and
 * deep links; it shows no content and finishes after dispatching. dispatchRoute tries these
 * sources in order: the "options" extra, the RYSenderId notify parameter, a rong conversation-list
 * URI, a push entity JSON string, and finally the raw URI. Each handler opens its target directly
 * when the main activity is already running. Otherwise it stores the target in XLPushRouteProvider
 * and calls tryLogin, which finishes all activities and hands off to the subclass's login or main
 * jump.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;

import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.push.XLPushRouteProvider;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonBusinessHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.im.util.push.PushRouteJumper;
import net.fenrezo.im.util.push.XLRongYunHelper;

import org.json.JSONObject;

/**
 * Description  用于分发从推送,外联等过来的路由
 * RYSenderId 融云发件人ID,群聊:groupId,私聊:userID
 * RYSenderName 融云发件人姓名,当是群聊时,需要这个,私聊时可为null,
 * RYIsGroupChat 融云是否群聊,目前通过此判断或群聊还是私聊
 */

public abstract class XLBaseRouteDeliverActivity extends XLBaseNotifyActivity {

    /**
     * Key under which handleMainRoute stores the URI string in XLPushRouteProvider when the main
     * activity is not yet running.
     */
    public static final String ARG_ROUTE_URI = "ARG_ROUTE_URI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //当前没有已打开的页面时,先做首个页面的初始化
        if (ActivityCollector.getActivityStack().size() == 0) {
            CommonBusinessHelper.initOnFirstActivity(this, true);
        }
        // Every dispatch path ends in finish, so this activity never stays on screen.
        super.onCreate(savedInstanceState);
        initParams();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for an instance that is already running is dispatched the same way.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        dispatchRoute(intent.getData());
    }


    /**
     * 处理融云的路由
     */
    private boolean consumeByExtra() {
        // Reads the "options" extra as JSON: its "rc" object supplies conversationType and
        // fromUserId, and "appData" overrides the sender id, with no sender name. A group
        // conversation is handled only when appData is present; a private one falls back to
        // fromUserId. Any parse failure, such as options without an "rc" object, returns false so
        // the later routes are tried.
        try {
            String options = getIntent().getStringExtra("options");
            if (TextUtils.isEmpty(options)) {
                return false;
            }

            JSONObject extras = new JSONObject(options);
            JSONObject rc = extras.getJSONObject("rc");
            String conversationType = rc.optString("conversationType");
            String appData = extras.optString("appData");
            boolean isGroup = ConvertUtil.toInt(conversationType) == Conversation.ConversationType.GROUP.getValue();

            if (isGroup && TextUtils.isEmpty(appData)) {
                return false;
            }

            // appData 为空时使用发送者ID
            handleRYRoute(TextUtils.isEmpty(appData) ? rc.optString("fromUserId") : appData, null, isGroup);

            return true;
        } catch (Exception ignore) {
        }

        return false;
    }


    //整合推送路由
    protected void dispatchRoute(@Nullable Uri data) {
        // The first matching source is the only route taken: a Rong extra wins over notify
        // parameters, which win over the conversation-list URI, the push JSON and the generic URI.
        if (consumeByExtra()) {
            finish();
            return;
        }
        String RYSenderId = getNotifyParam("RYSenderId");
        if (!TextUtils.isEmpty(RYSenderId)) {
            handleRYRoute(RYSenderId,
                    getNotifyParam("RYSenderName"),
                    CommonUtil.isOne(getNotifyParam("RYIsGroupChat")));
        } else if (data != null && "rong".equals(data.getScheme()) && "/conversationlist".equals(data.getPath())) {
            //这里判断如果是会话列表点击消息,跳转到消息列表
            handleRYConversationListRoute();
        } else if (!TextUtils.isEmpty(getNotifyParam("PUSH_ENTITY_JSON_STR"))) {
            handlePushJump(data);
        } else {
            handleMainRoute(data);
        }

        finish();
    }

    /**
     * Push JSON that PushEntity cannot parse falls back to handleMainRoute with the same URI.
     */
    private void handlePushJump(@Nullable Uri data) {
        String pushJson = getNotifyParam("PUSH_ENTITY_JSON_STR");
        PushEntity entity = PushEntity.parseJsonStr(pushJson);
        if (entity == null) {
            handleMainRoute(data);
            return;
        }
        if (XLRouteHelper.isMainActivityStarted()) {
            PushRouteJumper.processNotifyPushJump(this, entity);
        } else {
            // The raw JSON string is stored, not the parsed entity.
            XLPushRouteProvider.get().put("PUSH_ENTITY_JSON_STR", pushJson);
            tryLogin();
        }
    }


    /**
     * 处理融云的路由
     */
    private void handleRYRoute(String RYSenderId, String RYSenderName, boolean RYIsGroupChat) {
        // Opens a group or private chat with the sender id. When the main activity is not running,
        // the three values are stored as strings instead, with the group flag as "1" or "0".
        if (XLRouteHelper.isMainActivityStarted()) {
            if (RYIsGroupChat) {
                XLRongYunHelper.startGroupChat(this, RYSenderId, RYSenderName);
            } else {
                XLRongYunHelper.startPrivateChat(this, RYSenderId, RYSenderName);
            }
        } else {
            XLPushRouteProvider.get().put("RYIsGroupChat", RYIsGroupChat ? "1" : "0");
            XLPushRouteProvider.get().put("RYSenderId", RYSenderId);
            XLPushRouteProvider.get().put("RYSenderName", RYSenderName);
            tryLogin();
        }
    }

    /**
     * 处理融云消息列表的路由
     */
    private void handleRYConversationListRoute() {
        if (XLRouteHelper.isMainActivityStarted()) {
            MessageActivity.startForResult(this);
        } else {
            XLPushRouteProvider.get().put("RYConversationList", Boolean.TRUE.toString());
            tryLogin();
        }
    }

    /**
     * 处理主app的路由
     */
    protected void handleMainRoute(Uri data) {
        // A null URI does nothing, so the activity just finishes.
        if (data == null) {
            return;
        }

        if (XLRouteHelper.isMainActivityStarted()) {
            XLRouteHelper.want(data.toString())
                    .by(this)
                    .noToast()
                    .go();
        } else {
            XLPushRouteProvider.get().put(ARG_ROUTE_URI, data.toString());
            tryLogin();
        }
    }


    protected void tryLogin() {
        // All activities are finished before the choice between the login and main screens.
        ActivityCollector.finishAll();
        if (CommonBusinessHelper.isUserLogin()) {
            handleJumpMain();
        } else {
            handleJumpLogin();
        }
    }

    /**
     * Called by tryLogin when CommonBusinessHelper reports no logged-in user.
     */
    protected abstract void handleJumpLogin();

    protected abstract void handleJumpMain();


    @Override
    protected void initViews() {

    }
}
