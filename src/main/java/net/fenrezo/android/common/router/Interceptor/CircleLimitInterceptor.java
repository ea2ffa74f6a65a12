package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * Stops the space screens when the school has closed the space for the user.
 */
public class CircleLimitInterceptor implements RouteInterceptor {
    @Override
    public boolean onIntercept(Context context, String url, Intent intent, Class receiveClass) {
        if (RoutePaths.isSpacePath(url)
                && UserLimitManager.getInstance().isUserLimit(UserLimitManager.FunctionCode.FUNCTION_SPACE_COMMON)) {
            ToastUtil.xToast("学校已关闭空间功能");
            return true;
        }
        return false;
    }
}
