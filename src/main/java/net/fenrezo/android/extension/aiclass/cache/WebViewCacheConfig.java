/*
 * Decides whether a URL may be served from the WebView disk cache and converts OkHttp header maps
 * into the flat form WebView expects. isUrlCanCache applies three filters in order: the scheme
 * prefix, the host blacklist, and then the file-extension whitelist. All three run on the
 * lowercased URL.
 */
package net.fenrezo.android.extension.aiclass.cache;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.file.XLFileExtension;

/**
 * Description : 缓存相关配置
 */
public class WebViewCacheConfig {

    private static final List<String> BLACK_HOST_LIST = Arrays.asList(
            "download.host.example"
    );

    private static final List<String> WHITE_FILE_EXTENSION = Arrays.asList(
            "html", "htm", "js", "css",
            "ico", "png", "jpg", "jpeg", "gif", "bmp", "svg"
    );

    /**
     * 判断某个 Url 资源是否应该被缓存……
     *
     * @param url url
     * @return 是否应该被缓存
     */
    public static boolean isUrlCanCache(String url) {
        // Null or empty URLs are never cached.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Lowercasing once here makes both the blacklist and the extension checks
        // case-insensitive, so ".PNG" is treated like ".png".
        String tUrl = url.toLowerCase();

        // 非 Http/Https 资源不缓存
        if (!tUrl.startsWith("http")) {
            return false;
        }

        // 部分 host 黑名单控制
        if (isHostInBlackList(tUrl)) {
            return false;
        }

        // 文件后缀白名单过滤
        String fileExt = XLFileExtension.getFileExtension(tUrl);
        // The extension from XLFileExtension must equal one of the whitelist entries exactly;
        // anything else, including no extension, is not cached.
        return WHITE_FILE_EXTENSION.contains(fileExt);
    }

    /**
     * 判断 url 是否在 host 黑名单中
     *
     * @param url url
     * @return 是否在
     */
    public static boolean isHostInBlackList(String url) {
        // Each blacklist entry is matched as a substring anywhere in the URL, not only against the
        // host part.
        for (String host : BLACK_HOST_LIST) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * okhttp Response.headers 转 WebResourceResponse.header
     *
     * @param multimap okhttp Response.headers
     * @return WebResourceResponse.header
     */
    public static Map<String, String> multimapToSingle(Map<String, List<String>> multimap) {
        // A single builder is reused and cleared for each header name.
        StringBuilder builder = new StringBuilder();
        Map<String, String> singleMap = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : multimap.entrySet()) {
            List<String> value = entry.getValue();
            builder.delete(0, builder.length());
            if (value != null && value.size() > 0) {
                for (String s : value) {
                    // Values are joined with ";", so the list ["a", "b"] becomes "a;b;" here and
                    // then "a;b" once the trailing separator is removed below.
                    builder.append(s).append(";");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            // A null or empty value list still yields an entry, mapped to an empty string.
            singleMap.put(entry.getKey(), builder.toString());
        }
        return singleMap;
    }
}
