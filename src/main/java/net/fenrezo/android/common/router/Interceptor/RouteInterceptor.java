package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;

/**
 * Asked before a route opens its screen; returning true stops the route.
 */
public interface RouteInterceptor {
    boolean onIntercept(Context context, String url, Intent intent, Class receiveClass);
}
