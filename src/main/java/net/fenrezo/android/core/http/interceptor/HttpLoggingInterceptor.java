/*
 * Forwards each request to the rest of the chain unchanged and returns the resulting response as
 * is.
 */
package net.fenrezo.android.core.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
