/*
 * Singleton table, filled once in its private constructor, that rewrites an exact route string to
 * a replacement URL; getPath returns null for unmapped keys.
 */
package net.fenrezo.android.common.router;

import android.support.v4.util.ArrayMap;

public class XLRoutePathMapper {
    private static final XLRoutePathMapper ourInstance = new XLRoutePathMapper();

    private ArrayMap<String, String> mRoutePathList = new ArrayMap<>();

    public static XLRoutePathMapper getInstance() {
        return ourInstance;
    }

    private XLRoutePathMapper() {
        // The target keeps a plain query, so getMappedUrl disables Base64 decoding and "typeCode"
        // arrives as "40".
        mRoutePathList.put("oa/teacherCheckOn/transferPage", "user/transferPage?typeCode=40");
    }

    public String getPath(String key) {
        return mRoutePathList.get(key);
    }
}
