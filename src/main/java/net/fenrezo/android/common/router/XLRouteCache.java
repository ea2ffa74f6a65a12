/*
 * Keeps a process-wide map of route values that is restored from the cache store when the class
 * loads. put and take change only memory. putWithSave, takeWithSave, clear and save write the
 * whole map as JSON under TAG_KEY, or delete that entry once the map is empty. take removes what
 * it returns, so each value is read once.
 */
package net.fenrezo.android.common.router;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;

public class XLRouteCache {
    //持久化文件key
    private static final String TAG_KEY = "net.fenrezo.android.common.router.XLRouteCache";
    private static final XLRouteCache instance = new XLRouteCache();

    public static XLRouteCache get() {
        return instance;
    }

    @NonNull
    private final HashMap<String, Object> mCache = new HashMap<>();

    private XLRouteCache() {
        // The map is read as a raw HashMap, so restored values may not be Strings; take converts
        // them with toString.
        HashMap asObject = XLDataManager.getAsObjectByJson(XLDataType.Cache, TAG_KEY, HashMap.class);

        if (CommonUtil.isEmpty(asObject)) {
            return;
        }

        try {
            //使用putAll合并已持久化的数据
            mCache.putAll(asObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putWithSave(@NonNull String key, @NonNull String value) {
        put(key, value);
        save();
    }

    public void put(@NonNull String key, @NonNull String value) {
        mCache.put(key, value);
    }

    @Nullable
    public String take(@NonNull String key) {
        // After put("k", "v"), take("k") returns "v" and a second take returns null.
        Object ret = mCache.remove(key);
        if (ret == null) {
            return null;
        }
        return ret.toString();
    }

    public String takeWithSave(@NonNull String key) {
        String ret = take(key);
        // Saves only when a value was actually removed, so a missing key causes no write.
        if (ret != null) {
            save();
        }
        return ret;
    }

    public boolean contains(@NonNull String key) {
        return mCache.containsKey(key);
    }

    public boolean isEmpty() {
        return CommonUtil.isEmpty(mCache);
    }

    public void clear() {
        mCache.clear();
        save();
    }


    //来完成持久化操作
    public void save() {
        // An empty map deletes the stored entry instead of writing an empty object.
        if (CommonUtil.isEmpty(mCache)) {
            XLDataManager.remove(XLDataType.Cache, TAG_KEY);
        } else {
            XLDataManager.putObjectByJson(XLDataType.Cache, TAG_KEY, mCache);
        }
    }
}
