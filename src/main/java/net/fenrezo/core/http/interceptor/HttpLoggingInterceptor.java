/*
 * OkHttp interceptor that, in debug builds only, times each call and logs the status line, URL,
 * elapsed milliseconds and response body through XLHttpUtils.
 */
package net.fenrezo.core.http.interceptor;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.fenrezo.commons.BuildConfig;
import net.fenrezo.android.core.http.XLHttpUtils;

public class HttpLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Release builds forward the request and return its response untouched, with no timing or
        // logging.
        if (!BuildConfig.DEBUG) {
            return chain.proceed(request);
        }
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        // The conversion truncates, so 1,999,999 ns elapsed logs as 1ms.
        long responseTime = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

        XLHttpUtils.log("RESPONSE_INFO-----> " + response.code() + " " + response.message() + " " + response.request().url() +
                " (" + responseTime + "ms)");
        XLHttpUtils.log("RESPONSE_BODY-----> " + XLHttpUtils.getResponseString(response.body()));
        return response;
    }

}
