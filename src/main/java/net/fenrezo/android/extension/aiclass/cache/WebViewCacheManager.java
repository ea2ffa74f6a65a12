/*
 * Eager, process-wide singleton that forwards to a single WebViewCacheHelper, so all callers share
 * one OkHttpClient and one disk cache directory.
 */
package net.fenrezo.android.extension.aiclass.cache;

import android.webkit.WebResourceResponse;

import java.util.List;

/**
 * Description : request 拦截器
 */

public class WebViewCacheManager {
    /**
     * Created when the class initialises, which also builds the helper's HTTP client and cache.
     */
    private static final WebViewCacheManager ourInstance = new WebViewCacheManager();

    private WebViewCacheHelper mWebViewCacheHelper;

    private WebViewCacheManager() {
        mWebViewCacheHelper = new WebViewCacheHelper();
    }

    public static WebViewCacheManager getInstance() {
        return ourInstance;
    }

    public WebResourceResponse shouldInterceptRequest(String url, String userAgent) {
        return mWebViewCacheHelper.shouldInterceptRequest(url, userAgent);
    }

    public void preloadCacheList(final List<String> urlList, final String userAgent) {
        mWebViewCacheHelper.preloadCacheList(urlList, userAgent);
    }
}
