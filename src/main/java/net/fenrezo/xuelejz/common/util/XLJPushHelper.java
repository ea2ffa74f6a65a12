/*
 * Sets up JPush push notifications and ties the device to the signed-in user. init must run first:
 * it stores the status-bar icon that resetNotification reads, starts JPush, then registers.
 * Registration sets the alias to the user id and reports the registration id to the server once,
 * tracked by PARAM_IS_REG_JPUSH in XLGlobalManager. forceRegJPushId and unregister clear that
 * flag.
 */
package net.fenrezo.xuelejz.common.util;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;

public class XLJPushHelper {

    private static int statusBarIcon;


    public static void init(Context context, @DrawableRes int statusBarDrawId) {
        // Stored before resetNotification runs below, since the builder reads this field; calling
        // resetNotification before init would use 0.
        statusBarIcon = statusBarDrawId;

        JPushInterface.init(context);

        regJPushId();

        resetNotification();
    }

    public static void resetNotification() {
        // 设置通知栏样式
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(XLApp.get().getApplicationContext());
        builder.statusBarDrawable = statusBarIcon;
        // Built from named flags: dismissable on tap, with lights.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        try {
            // Registered under builder id 1. Any exception is printed and swallowed so setup
            // continues.
            JPushInterface.setPushNotificationBuilder(1, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String PARAM_IS_REG_JPUSH = "PARAM_IS_REG_JPUSH";

    public static void forceRegJPushId() {
        XLGlobalManager.getInstance().removeVariable(PARAM_IS_REG_JPUSH);
        regJPushId();
    }

    public static void regJPushId() {
        String userId = LoginManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // The alias is set on every call that has a user id, before the flag check, so it is
            // refreshed even when the server report is skipped.
            JPushInterface.setAlias(XLApp.get(), userId, null);
        }

        if (XLGlobalManager.getInstance().containsKey(PARAM_IS_REG_JPUSH)) {
            return;
        }

        if (!LoginManager.getInstance().isLogin()) return;

        String token = LoginManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) return;

        String JPushId = getRegistrationID();
        if (TextUtils.isEmpty(JPushId)) return;

        CommonApi.ready
                .dealPushToken(token, JPushId, "1")
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // The flag is set only on success, so a failed request leaves it unset and
                        // the next regJPushId call retries the report.
                        XLGlobalManager.getInstance().putTempVariable(PARAM_IS_REG_JPUSH, true);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }
                });
    }

    public static void unregister() {
        JPushInterface.setAlias(XLApp.get(), "", null);
        XLGlobalManager.getInstance().removeVariable(PARAM_IS_REG_JPUSH);
    }

    public static String getRegistrationID() {
        return JPushInterface.getRegistrationID(XLApp.get().getApplicationContext());
    }

}
