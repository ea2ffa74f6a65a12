/*
 * Stops routes to the space screens while XLInfoSyncManager reports the social time limit, and
 * shows the closed hours taken from UserLimitManager.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * Stops the space screens outside the hours in which the school opens the space.
 */
public class SocialLimitInterceptor implements RouteInterceptor {
    @Override
    public boolean onIntercept(Context context, String url, Intent intent, Class receiveClass) {
        // The path check runs first, so the limit state is only consulted for space routes.
        if (RoutePaths.isSpacePath(url) && XLInfoSyncManager.getInstance().isSocialLimit()) {
            ToastUtil.xToast(String.format("学校在%s至%s关闭空间功能", UserLimitManager.getInstance().getLimitStartTime(),
                    UserLimitManager.getInstance().getLimitEndTime()));
            // true tells the router not to open the screen.
            return true;
        }
        return false;
    }
}
