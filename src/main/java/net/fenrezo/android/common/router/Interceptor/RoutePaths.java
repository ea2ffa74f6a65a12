/*
 * Turns a route url into its "authority/segments" path so that interceptors can match routes by
 * prefix.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The route path of a route url ("space/userDetail?x=1" gives "space/userDetail").
 */
final class RoutePaths {
    private RoutePaths() {
    }

    static String path(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String path = TextUtils.isEmpty(uri.getAuthority()) ? "" : uri.getAuthority();
        for (String segment : uri.getPathSegments()) {
            // Query and fragment are never added, so parameters don't affect matching.
            path += "/" + segment;
        }
        // Without a scheme the authority is empty, so "space/userDetail?x=1" yields
        // "/space/userDetail" before this strip.
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** The space (circle) screens. */
    static boolean isSpacePath(String url) {
        String path = path(url);
        // The prefixes end in "/", so "spaces/x" or a bare "space" do not match.
        return path.startsWith("circle/") || path.startsWith("space/");
    }
}
