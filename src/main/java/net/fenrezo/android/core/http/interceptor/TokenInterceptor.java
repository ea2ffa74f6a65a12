/*
 * Watches successful responses for an application-level token-expiry state and reports it, along
 * with a permission value, to a registered login handler. After the chain returns, the body text
 * is read and parsed into RE_Result. Failed HTTP responses skip parsing, and empty bodies skip the
 * handler entirely. With no handler set, the response is returned without any callback, though its
 * body text has still been read.
 */
package net.fenrezo.android.core.http.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLHttpUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 功　　能: 当token过期，需要在做处理
 */
public class TokenInterceptor implements Interceptor {

    /**
     * State value in the parsed body that marks an expired token.
     */
    private static final String TOKEN_EXPIRED = "-1";
    private ILoginHandler mLoginHandler;

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());

        if (!response.isSuccessful()) {
            return response;
        }

        String responseStr = XLHttpUtils.getResponseString(response.body());

        RE_Result result = null;

        if (!TextUtils.isEmpty(responseStr)) {
            result = JsonUtil.jsonToObject(responseStr, RE_Result.class);
        }

        // Expiry is posted through runOnUiThread so the handler can work with the UI.
        // handlePermission below is called directly on the interceptor's thread for every parsed
        // result, including an expired one.
        if (mLoginHandler != null && result != null && TOKEN_EXPIRED.equals(result.getState())) {
            final String errorMsg = result.getMessage();
            XLApiManager.ready().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoginHandler.handleTokenExpired(errorMsg);
                }
            });
        }

        if (mLoginHandler != null && result != null) {
            mLoginHandler.handlePermission(result.getUsable());
        }

        return response;

    }

    public void setLoginHandler(ILoginHandler loginHandler) {
        mLoginHandler = loginHandler;
    }

    public ILoginHandler getLoginHandler() {
        return mLoginHandler;
    }

    public interface ILoginHandler {
        void handleTokenExpired(String errorMsg);

        void handlePermission(String permission);
    }
}
