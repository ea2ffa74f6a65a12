/*
 * OkHttp interceptor that inspects each successful response for an expired-login signal and, when
 * it finds one, notifies a registered ILoginHandler on the UI thread. The same Response object is
 * returned to the caller in every case.
 */
package net.fenrezo.core.http.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import android.text.TextUtils;

import java.io.IOException;

import net.fenrezo.commons.protocol.ILoginHandler;
import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.tools.common.JsonUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLHttpUtils;

public class TokenInterceptor implements Interceptor {

    /**
     * Null until setLoginHandler is called; while it is null, expired states are still parsed but
     * ignored.
     */
    private ILoginHandler mLoginHandler;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // The body is parsed for a state field only for a successful response.
        if (response.isSuccessful()) {
            RE_Result resultBase = null;
            String responseString = XLHttpUtils.getResponseString(response.body());
            // An empty body leaves resultBase null, so the handler is not called.
            if (!TextUtils.isEmpty(responseString)) {
                resultBase = JsonUtil.jsonToObject(responseString, RE_Result.class);
            }
            // A state of "-1" marks the expired token; the handler call is posted to the UI thread
            // via XLApiManager.
            if (mLoginHandler != null && resultBase != null && "-1".equals(resultBase.getState())) {
                XLApiManager.ready().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoginHandler.handleTokenExpired();
                    }
                });
            }
        }
        return response;
    }

    public void setLoginHandler(ILoginHandler handler) {
        mLoginHandler = handler;
    }
}
