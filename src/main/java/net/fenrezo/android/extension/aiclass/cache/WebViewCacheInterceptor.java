package net.fenrezo.android.extension.aiclass.cache;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Interceptor;

/**
 * Description : 添加 WebView 缓存，Response已设置缓存过期时间。 但是 pragma 还是会影响缓存（远程服务限制，强制缓存可使 pragma 失效，
 * 但是不让进行强制缓存，所以只能用去除响应头的手段进行缓存）。这里移除缓存影响的 响应头。
 */

public class WebViewCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Whatever caching headers the server sent are replaced; 3153600000 s is 100 years of 365
        // days.
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .removeHeader("pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "max-age=3153600000")
                .build();
    }
}
