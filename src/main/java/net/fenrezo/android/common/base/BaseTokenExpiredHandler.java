/*
 * Shows one non-cancelable alert on the top activity when the token interceptor reports an expired
 * login. On confirmation it logs out, finishes every tracked activity and starts the login
 * activity in a fresh task. A field records which activity owns the open alert and is cleared on
 * dismissal, so repeated reports for that activity do not stack dialogs. Subclasses supply the
 * logout step and the login activity class, and may hook doOnTokenExpired.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

public abstract class BaseTokenExpiredHandler implements DialogInterface.OnDismissListener, TokenInterceptor.ILoginHandler {

    /**
     * toString() of the activity currently showing the alert; null means no alert is open.
     */
    private String mAlertActivityIdentity;

    @Override
    public void handleTokenExpired(String msg) {
        Activity topActivity = ActivityCollector.getTopActivity();
        // Skips a dead activity and the login screen itself, where there is nothing to
        // re-authenticate.
        if (!ContextUtil.isAlive(topActivity) || topActivity.getClass().equals(getLoginActivityClass())) {
            return;
        }
        // A case-insensitive match with the stored identity means this activity already shows the
        // alert.
        if (CommonUtil.equalsIgnoreCase(topActivity.toString(), mAlertActivityIdentity)) {
            return;
        }

        // The hook runs once per alert, before the identity is recorded and the dialog is built.
        doOnTokenExpired();
        mAlertActivityIdentity = topActivity.toString();

        // A null or empty message falls back to the built-in default; three line breaks are
        // appended either way.
        if (TextUtils.isEmpty(msg)) {
            msg = "您的登录信息已过期，请重新登录。" + "\n\n\n";
        } else {
            msg += "\n\n\n";
        }

        AlertDialog tokenExpiredAlert = new AlertDialog.Builder(topActivity)
                .setTitle((CharSequence) null)
                .setOnDismissListener(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut();

                        // 清除所有的activity
                        ActivityCollector.finishAll();

                        Context context = XLApp.get();
                        if (context == null) {
                            return;
                        }

                        Class<?> loginActivityClass = getLoginActivityClass();
                        if (loginActivityClass == null) {
                            return;
                        }

                        // 启动Login Activity
                        Intent intent = new Intent(context, loginActivityClass);
                        // NEW_TASK is required because the start uses the application context
                        // rather than an activity; CLEAR_TASK gives the login screen an empty
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }).setCancelable(false).create();

        tokenExpiredAlert.show();
    }

    protected void doOnTokenExpired() {

    }

    @Override
    public void handlePermission(String msg) {

    }

    /**
     * Clearing the identity lets a later expiry report open a new alert.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 允许下一个alert被弹出
        mAlertActivityIdentity = null;
    }

    public abstract void logOut();

    public abstract Class<?> getLoginActivityClass();

}
