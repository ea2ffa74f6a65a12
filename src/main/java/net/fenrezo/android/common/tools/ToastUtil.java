/*
 * Builds the app's toasts through CustomToast on the XLApp context. The message and resource
 * overloads funnel into xToast or xToastGreen, and each of those returns null without building a
 * toast when XLApp.get() is null.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import net.fenrezo.android.common.R;
import net.fenrezo.android.core.common.XLApp;

import fenrezo.android.toast.CustomToast;

public class ToastUtil {
    @Deprecated
    public static void shortShow(Context ctx, int resId) {
        // ctx is used only to resolve the string, so it must be non-null; the toast itself uses
        // the app context.
        shortShow(ctx, ctx.getString(resId));
    }

    public static void shortShow(Context ctx, CharSequence info) {
        // Null or empty text builds no toast.
        if (TextUtils.isEmpty(info)){
            return;
        }
        xToast(info.toString());
    }

    @Deprecated
    public static void toastBottom(Context ctx, CharSequence info) {
        // Unlike shortShow, info is not checked, so it must be non-null.
        xToast(info.toString());
    }

    public static CustomToast xToastGreen(String msg) {
        if (XLApp.get() == null) {
            return null;
        }
        // Same as xToast, plus the dark icon color.
        return CustomToast.newBuilder(XLApp.get()).setText(msg).setDarkIconColor().build();
    }

    public static CustomToast xToastGreen(@StringRes int resId) {
        if (XLApp.get() == null) {
            return null;
        }
        String msg = XLApp.get().getString(resId);
        return xToastGreen(msg);
    }

    //默认
    public static CustomToast xToast(String msg) {
        if (XLApp.get() == null) {
            return null;
        }
        return CustomToast.newBuilder(XLApp.get()).setText(msg).build();
    }

    public static CustomToast xToast(String msg, String defaultMsg) {
        if (XLApp.get() == null) {
            return null;
        }
        // An empty msg is replaced by defaultMsg, which is not checked itself.
        if (TextUtils.isEmpty(msg)){
            msg = defaultMsg;
        }
        return CustomToast.newBuilder(XLApp.get()).setText(msg).build();
    }

    public static CustomToast xToast(String msg, @StringRes int resId) {
        if (XLApp.get() == null) {
            return null;
        }
        if (TextUtils.isEmpty(msg)){
            msg = XLApp.get().getString(resId);
        }
        return CustomToast.newBuilder(XLApp.get()).setText(msg).build();
    }

    public static CustomToast xToast(@StringRes int resId) {
        if (XLApp.get() == null) {
            return null;
        }
        String msg = XLApp.get().getString(resId);
        return xToast(msg);
    }

    public static void toastOnError(String message, String errorMsg) {
        // A network error, as CommonUtil.isNetworkError judges errorMsg, gets the fixed network
        // text; otherwise message is shown, with the generic error text used when it is empty.
        if (CommonUtil.isNetworkError(errorMsg)) {
            xToast(R.string.notify_network_error);
        } else {
            xToast(message, R.string.notify_toast_error);
        }
    }
}
