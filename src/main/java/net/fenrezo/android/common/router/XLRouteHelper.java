/*
 * Static helpers for the routing layer. They read back the query map that XLRouteManager stores in
 * a launched Intent, start XLRouterCreator chains, and rebuild a URL so that every query value is
 * Base64-encoded with FormatUtils.base64Str. The notification overload of want looks up its path
 * through XLRouteConfig and attaches the notify id and type as parameters.
 */
package net.fenrezo.android.common.router;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;

public class XLRouteHelper {
    public static final String XL_PARAM_SCHOOL_ID = "schoolId";

    public static final String PARAM_CONTENT_TYPE = "notifyType";
    public static final String PARAM_NOTIFY_ID = "notifyId";

    /**
     * Returns the map stored under QUERY_PARAMS by XLRouteManager.generateIntent. It returns null
     * for a null intent or a missing or non-Map extra, and the cast is unchecked.
     */
    public static Map<String, String> getParam(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable serializable = intent.getSerializableExtra(XLRouteManager.QUERY_PARAMS);
        if (serializable instanceof Map) {
            return ((Map<String, String>) serializable);
        }
        return null;
    }

    public static XLRouterCreator want(String url) {
        return new XLRouterCreator(url);
    }

    public static XLRouterCreator want(String notifyType, String notifyId) {
        String url = XLRouteConfig.getPath(notifyType);
        return want(url)
                .param(PARAM_NOTIFY_ID, notifyId)
                .param(PARAM_CONTENT_TYPE, notifyType);
    }

    @Deprecated
    public static XLRouterCreator want(String url, Map<String, String> params) {
        return want(url).param(params);
    }

    public static String generateUrl(String url, HashMap<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // Names are read before the query is cleared, so each existing value is re-added once in
        // encoded form rather than also kept raw.
        builder.clearQuery();
        if (!CommonUtil.isEmpty(queryParameterNames)) {
            for (String queryParameter : queryParameterNames) {
                builder.appendQueryParameter(queryParameter, FormatUtils.base64Str(uri.getQueryParameter(queryParameter)));
            }
        }
        if (!CommonUtil.isEmpty(params)) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Extra params are appended after the URL's own, so a key present in both appears
                // twice, and Uri.getQueryParameter later returns the URL's value.
                builder.appendQueryParameter(entry.getKey(), FormatUtils.base64Str(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    public static boolean isMainActivityStarted() {
        return ActivityCollector.containsActivity(XLRouteManager.getInstance().getRoute("main/indexPage"));
    }
}
