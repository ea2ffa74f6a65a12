package net.fenrezo.android.common.tools;

import java.net.URLEncoder;
import java.net.URI;
import java.io.UnsupportedEncodingException;
import net.fenrezo.android.common.security.MD5Util;

import java.io.File;

/**
 * Keys for files and URLs.
 */
public class URLUtils {

    /** A key of a local file or URL: the MD5 of its path plus the file's size and time when it exists. */
    public static String generateFileKey(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        if (file.isFile()) {
            return MD5Util.md5(path + file.length() + file.lastModified());
        }
        return MD5Util.md5(path);
    }

    public static String toURLEncoded(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The url with query ("a=1&b=2") added after "?" or "&". */
    public static String addQuery(String url, String query) {
        if (url == null || query == null || query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** True for a URL of the platform's own hosts (schoolcloud.example and its sub-domains). */
    public static boolean isFenreZoYunUrl(String url) {
        try {
            String host = URI.create(url).getHost();
            return host != null && host.matches("^([\\w-]+\\.)*schoolcloud\\.example$");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
