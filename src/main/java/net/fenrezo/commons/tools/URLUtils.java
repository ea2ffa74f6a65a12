/*
 * Reports whether a string is a valid URL according to Android's URLUtil and whether its host
 * matches PATTERN_HOST, which accepts that domain and any chain of subdomains in front of it.
 */
package net.fenrezo.commons.tools;

import android.webkit.URLUtil;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLUtils {

    private static final String PATTERN_HOST = "^([\\w-]+\\.)*schoolcloud.example$";

    public static boolean isFenreZoYunUrl(String inputUrl) {
        if (URLUtil.isValidUrl(inputUrl)) {
            try {
                // Bad syntax, or a URI with no host, makes create or matcher throw; the catch then
                // returns false.
                URI uri = URI.create(inputUrl);
                String host = uri.getHost();
                Pattern pattern = Pattern.compile(PATTERN_HOST);
                Matcher matcher = pattern.matcher(host);
                if (matcher.matches()) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
