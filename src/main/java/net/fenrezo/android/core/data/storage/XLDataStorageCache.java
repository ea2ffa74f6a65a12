/*
 * Store for XLDataType.Cache that forwards every call to one static XLCache, created once when the
 * class loads and shared by all instances. JSON values are turned into a string before storing and
 * parsed back after reading, so they use the string entry for their key.
 */
package net.fenrezo.android.core.data.storage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

import net.fenrezo.android.core.cache.XLCache;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

class XLDataStorageCache implements IXLDataStorage {

    private static final String CACHE_DIR = "xlcache";
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; the product is computed in int arithmetic and still
     * fits before it is widened to long.
     */
    private static final long MAX_SIZE = 100 * 1024 * 1024; //100M

    private static XLCache xlCache;

    static {
        String cacheDir = XLFileManager.getDir(XLDataType.Cache, CACHE_DIR);
        // The app's version code is passed to XLCache together with the directory and the size
        // limit.
        int cacheVersion = XLLibCoreUtils.getVersionCode();
        xlCache = new XLCache(new File(cacheDir), cacheVersion, MAX_SIZE);
    }

    @Override
    public void put(String key, String value, long expiration) {
        xlCache.put(key, value, expiration);
    }

    @Override
    public void put(String key, Bitmap value, long expiration) {
        xlCache.put(key, value, expiration);
    }

    @Override
    public void put(String key, Serializable value, long expiration) {
        xlCache.put(key, value, expiration);
    }

    @Override
    public void putObjectByJson(String key, Object value, long expiration) {
        // The JSON goes through put(String) above, so it gets the same expiration handling as a
        // plain string.
        put(key, JsonUtil.objectToJson(value), expiration);
    }

    @Override
    public String getAsString(String key) {
        return xlCache.getAsString(key);
    }

    @Override
    public Bitmap getAsBitmap(String key) {
        return xlCache.getAsBitmap(key);
    }

    @Override
    public Serializable getAsSerializable(String key) {
        return xlCache.getAsSerializable(key);
    }

    @Override
    public <T> T getObjectByJson(String key, Class<T> clazz) {
        return JsonUtil.jsonToObject(getAsString(key), clazz);
    }

    @Override
    public void remove(String key) {
        xlCache.remove(key);
    }

    @Override
    public void clear() {
        xlCache.clear();
    }
}
