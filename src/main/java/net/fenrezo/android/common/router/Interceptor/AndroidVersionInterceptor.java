package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.fenrezo.android.common.tools.ToastUtil;

/**
 * Stops every screen on systems older than Android 4.4, which the app no longer supports.
 */
public class AndroidVersionInterceptor implements RouteInterceptor {
    @Override
    public boolean onIntercept(Context context, String url, Intent intent, Class receiveClass) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ToastUtil.xToast("当前系统版本过低，请升级后使用");
            return true;
        }
        return false;
    }
}
