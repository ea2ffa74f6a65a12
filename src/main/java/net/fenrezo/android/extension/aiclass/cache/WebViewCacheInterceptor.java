package net.fenrezo.android.extension.aiclass.cache;

import java.io.IOException;

import okhttp3.ae;
import okhttp3.w;

/**
 * Description : 添加 WebView 缓存，Response已设置缓存过期时间。 但是 pragma 还是会影响缓存（远程服务限制，强制缓存可使 pragma 失效，
 * 但是不让进行强制缓存，所以只能用去除响应头的手段进行缓存）。这里移除缓存影响的 响应头。
 */

public class WebViewCacheInterceptor implements w {

    @Override
    public ae intercept(w.a_2 chain) throws IOException {
        // Whatever caching headers the server sent are replaced; 3153600000 s is 100 years of 365
        // days.
        ae response = chain.a(chain.a());
        return response.i()
                .b("pragma")
                .b("Cache-Control")
                .a("Cache-Control", "max-age=3153600000")
                .a();
    }
}
