/*
 * Push receiver base with four jobs. It turns custom push messages into hotfix codes and routes
 * opened notifications through PushRouteJumper. It also refreshes the unread red point when a
 * notification arrives and has subclasses register the push id on registration. Subclasses supply
 * doHotfix and regJPushId.
 */
package net.fenrezo.im.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.util.helper.XLUnReadMessageHelper;
import net.fenrezo.im.util.push.PushRouteJumper;

public abstract class BaseJPushReceiver extends JPushMessageReceiver {


    public BaseJPushReceiver() {
        super();
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {

        String msgStr = customMessage.message;

        // Empty payloads are dropped before any parsing.
        if (TextUtils.isEmpty(msgStr)) {
            return;
        }

        dealCode(msgStr);
    }

    protected void processNotifyJump(Context context, PushEntity pushEntity) {
        PushRouteJumper.processNotifyPushJump(context, pushEntity);
    }

    protected abstract void doHotfix(String param);

    /**
     * Accepts only the "HOTFIX_<code>" form. "HOTFIX_42" calls doHotfix("42"). "HOTFIX" alone,
     * "HOTFIX__x" (empty second token) and "HOTFIXA_1" (first token "HOTFIXA") do nothing. Any
     * tokens after the second are ignored.
     */
    public void dealCode(String msgString) {

        if (!msgString.startsWith("HOTFIX")) {
            return;
        }

        String[] split = msgString.split("_");

        if (CommonUtil.isEmpty(split)) {
            return;
        }

        if (!"HOTFIX".equals(split[0].toUpperCase())) {
            return;
        }

        if (split.length > 1) {
            String code = split[1];
            if (TextUtils.isEmpty(code)) {
                return;
            }
            doHotfix(code);
        }

    }

    @Override
    public void onNotifyMessageOpened(final Context context, NotificationMessage message) {

        String notificationExtras = message.notificationExtras;

        PushEntity pushEntity = null;

        // Tries the standard extras format first and falls back to the push-specific one.
        // pushEntity stays null when the extras are empty, and processNotifyJump is still called
        // with that null.
        if (!TextUtils.isEmpty(notificationExtras)) {
            pushEntity = PushEntity.parseJsonStr(notificationExtras);
            if (pushEntity == null) {
                pushEntity = PushEntity.parseFromPushJsonStr(notificationExtras);
            }
        }
        processNotifyJump(context, pushEntity);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);

        XLUnReadMessageHelper.getInstance().notifyRedPointEvent();

    }

    protected abstract void regJPushId();

    @Override
    public void onRegister(Context context, String s) {
        //不管登陆没有先注册下
        regJPushId();
    }


}
