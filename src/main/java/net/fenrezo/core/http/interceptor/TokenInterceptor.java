package net.fenrezo.core.http.interceptor;

import a.ab;
import a.t;
import a.z;

import android.text.TextUtils;

import java.io.IOException;

import net.fenrezo.commons.protocol.ILoginHandler;
import net.fenrezo.commons.protocol.RE_Result;
import net.fenrezo.commons.tools.common.JsonUtil;
import net.fenrezo.core.http.XLApiManager;
import net.fenrezo.core.http.XLHttpUtils;

public class TokenInterceptor implements t {

    /**
     * Optional; with no handler set, an expired token is never reported.
     */
    private ILoginHandler mLoginHandler;

    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        z request = chain.a();
        ab response = chain.a(request);

        // The body is parsed for a state field only when response.c() holds.
        if (response.c()) {
            RE_Result resultBase = null;
            String responseString = XLHttpUtils.getResponseString(response.g());
            // An empty body leaves resultBase null, so no expiry check happens.
            if (!TextUtils.isEmpty(responseString)) {
                resultBase = JsonUtil.jsonToObject(responseString, RE_Result.class);
            }
            // A state of "-1" calls handleTokenExpired on the UI thread; the response is still
            // returned unchanged.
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
