package net.fenrezo.core.http.interceptor;

import a.ab;
import a.t;
import a.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.fenrezo.commons.BuildConfig;
import net.fenrezo.core.http.XLHttpUtils;

public class HttpLoggingInterceptor implements t {

    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        z request = chain.a();
        // Release builds pass the request straight through, with no timing and no body read.
        if (!BuildConfig.DEBUG) {
            return chain.a(request);
        }
        long t1 = System.nanoTime();
        ab response = chain.a(request);
        long t2 = System.nanoTime();
        // The time covers the rest of the chain after this interceptor, e.g. 250,000,000 ns logs
        // as 250ms.
        long responseTime = TimeUnit.NANOSECONDS.toMillis(t2 - t1);

        XLHttpUtils.log("RESPONSE_INFO-----> " + response.b() + " " + response.d() + " " + response.a().a() +
                " (" + responseTime + "ms)");
        XLHttpUtils.log("RESPONSE_BODY-----> " + XLHttpUtils.getResponseString(response.g()));
        return response;
    }

}
