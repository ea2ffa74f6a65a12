/*
 * OkHttp interceptor that checks device connectivity before each request and, when offline, shows
 * a short toast. The request is forwarded down the chain either way, so the toast is only a hint.
 */
package net.fenrezo.core.http.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;

import net.fenrezo.commons.common.XLApp;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.common.DeviceUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.core.xUtils.x;

public class ConnectionCheckInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        boolean isConnected = DeviceUtil.isConnect(x.app());
        if (!isConnected) {
            // intercept runs on whichever thread executes the call, so the toast is posted to the
            // UI thread through XLApiManager.
            XLApiManager.ready().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.shortShow(XLApp.get(), "请检查网络连接~");
                }
            });
        }
        Request request = chain.request();
        return chain.proceed(request);
    }

}
