package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.fenrezo.android.common.tools.ToastUtil;

/**
 * Stops the formula handwriting screens on systems older than Android 5, whose web view can't
 * show the formulas.
 */
public class LatexHandWriteInterceptor implements RouteInterceptor {
    @Override
    public boolean onIntercept(Context context, String url, Intent intent, Class receiveClass) {
        if (RoutePaths.path(url).startsWith("handWrite/") && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtil.xToast("当前系统版本不支持手写公式");
            return true;
        }
        return false;
    }
}
