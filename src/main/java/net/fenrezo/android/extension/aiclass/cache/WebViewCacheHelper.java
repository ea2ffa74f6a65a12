/*
 * Serves WebView resource requests through one OkHttpClient that has a disk cache and a
 * header-rewriting network interceptor. shouldInterceptRequest(url, userAgent) builds Referer and
 * User-Agent headers and fetches the resource synchronously through preloadSync. It wraps the body
 * in a WebResourceResponse, or returns null so WebView loads the resource itself. preloadCacheList
 * sends the same kind of request for a list of URLs on a background executor. setDisableCache
 * turns interception off.
 */
package net.fenrezo.android.extension.aiclass.cache;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLErrorReporter;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Description : WebView 加载时资源缓存机制
 */

public class WebViewCacheHelper {


    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, the size limit of the disk cache.
     */
    private static final long CACHE_MAX_SIZE = 500L * 1024 * 1024;
    /**
     * Used in seconds for both the connect timeout and the read timeout.
     */
    private static final long TIME_OUT_DURATION = 99;

    private OkHttpClient mHttpClient;
    /**
     * When true, shouldInterceptRequest returns null without touching the network.
     */
    private boolean mDisableCache;

    /**
     * The interceptor is added as a network interceptor, so it rewrites responses coming from the
     * server before OkHttp's cache layer stores them.
     */
    public WebViewCacheHelper() {
        String cacheDir = XLFileManager.getDir(XLDataType.Cache, "webCache");
        // 使用时注意预留好 Cache 所需空间。
        Cache cache = new Cache(new File(cacheDir), CACHE_MAX_SIZE);
        mHttpClient = new OkHttpClient().newBuilder()
                .cache(cache)
                .connectTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)
                .addNetworkInterceptor(new WebViewCacheInterceptor())
                .readTimeout(TIME_OUT_DURATION, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 用于 WebView 内部 Url 请求参数。
     *
     * @param url       请求url
     * @param userAgent 请求userAgent
     * @return 响应内容
     */
    public WebResourceResponse shouldInterceptRequest(String url, String userAgent) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", url);
        headers.put("User-Agent", userAgent);
        return shouldInterceptRequest(url, headers);
    }

    public void setDisableCache(boolean disableCache) {
        this.mDisableCache = disableCache;
    }

    /**
     * Returns null when caching is disabled, when the URL fails the cache filters, when there is
     * no body, or on any exception; each of these makes WebView fall back to its own loading.
     */
    private WebResourceResponse shouldInterceptRequest(String url, Map<String, String> headers) {
        if (mDisableCache) {
            return null;
        }
        try {
            // 根据请求头获取响应
            Response response = preloadSync(url, headers);
            // 检查是否有 body，没有视为请求失败不进行缓存处理
            if (response != null && response.body() != null) {
                // 获取资源类型
                String ext = XLFileExtension.getFileExtension(url);
                // The MIME type is guessed from the URL extension and is null when the extension
                // is unknown.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

                // The body stream is handed to WebView to read, so the response is not closed
                // here.
                WebResourceResponse webResRes = new WebResourceResponse(mime, "", response.body().byteStream());

                // 设置头
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final String reason = response.message();
                    // The platform rejects an empty reason phrase, so "OK" is substituted.
                    webResRes.setStatusCodeAndReasonPhrase(response.code(), TextUtils.isEmpty(reason) ? "OK" : reason);
                    // Multi-valued headers are flattened by joining their values with ";".
                    webResRes.setResponseHeaders(WebViewCacheConfig.multimapToSingle(response.headers().toMultimap()));
                }
                return webResRes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 预加载指定 URL 的响应
     * 一般使用时需要异步调用！
     *
     * @param url     指定 URL
     * @param headers URL header
     * @return 响应
     */
    public Response preloadSync(String url, final Map<String, String> headers) {
        if (!WebViewCacheConfig.isUrlCanCache(url)) {
            return null;
        }
        Response response;
        ResponseBody body;
        try {
            Request.Builder builder = generateReqBuilder(url, headers);
            response = mHttpClient.newCall(builder.build()).execute();
            body = response.body();
        } catch (Exception e) {
            XLErrorReporter.get().handle(e);
            return null;
        }
        if (body == null) {
            return null;
        }
        return response;
    }

    /**
     * 预加载
     */
    public void preloadCacheList(final List<String> urlList, final String webViewAgent) {
        // The whole list is fetched one URL after another inside a single task.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urlList) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", url);
                    headers.put("User-Agent", webViewAgent);
                    Response response = preloadSync(url, headers);
                    // Only the response is closed here, which releases its connection; the body
                    // itself is never read.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }

    /**
     * With null or empty headers, the builder carries only the URL. addHeader appends values
     * rather than replacing them.
     */
    private Request.Builder generateReqBuilder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (!CommonUtil.isEmpty(headers)) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

}
