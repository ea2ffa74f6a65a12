/*
 * Provides one process-wide disk cache for strings, bitmaps, Serializable values and JSON-mapped
 * objects, all held in the single static XLCache built when the class loads. Each synchronous
 * method hands its call straight to that cache. The async writes are queued on XLExecutor.DEFAULT
 * and give nothing back. The async reads run the lookup in an XLTask and pass the value to an
 * ICallBack from onSuccess. Size and clear operations work on the directory returned by
 * CacheUtils.getCacheDir() as well as on the XLCache.
 */
package net.fenrezo.android.core.cache;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.concurrent.XLTask;

public class XLCacheManager {

    /**
     * Size limit handed to XLCache: 1024 * 1024 * 50 = 52,428,800 bytes.
     */
    private static final long MAX_SIZE = 1024 * 1024 * 50;// 50 MB

    private static final String CACHE_DIR = "xlcache";

    private static final String TAG = XLCacheManager.class.getSimpleName();

    /**
     * Built once, in a child directory named by CACHE_DIR, with the app version code and MAX_SIZE;
     * every method in this class shares this instance.
     */
    private static XLCache xlCache = new XLCache(CacheUtils.getCacheChildDir(CACHE_DIR),
            XLLibCoreUtils.getVersionCode(),
            MAX_SIZE);

    //****************************************Write Api**************************************************

    //****************************************String**************************************

    public static void put(String key, String value) {
        xlCache.put(key, value);
    }

    public static void putAsync(final String key, final String value) {
        // The write runs later on the shared executor, so a read made straight after this call may
        // not see the value yet.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                xlCache.put(key, value);
            }
        });
    }

    //****************************************Bitmap**************************************

    public static void put(String key, Bitmap value) {
        xlCache.put(key, value);
    }

    public static void putAsync(final String key, final Bitmap value) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                xlCache.put(key, value);
            }
        });
    }

    //****************************************Serializable**************************************

    public static void put(String key, Serializable value) {
        xlCache.put(key, value);
    }

    public static void putAsync(final String key, final Serializable value) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                xlCache.put(key, value);
            }
        });
    }


    //****************************************Read Api*****************************************************

    //****************************************String**************************************

    public static String getAsString(String key) {
        return xlCache.getAsString(key);
    }

    public static void getAsStringAsync(String key, final ICallBack<String> callback) {
        // doInBackground does the lookup off the caller's thread, and onSuccess hands the result,
        // which may be null, to the callback.
        new XLTask<String>() {

            @Override
            protected String doInBackground() throws Throwable {
                return xlCache.getAsString(key);
            }

            @Override
            protected void onSuccess(String s) {
                callback.onGetCache(s);
            }
        }.execute();
    }


    //****************************************Bitmap**************************************

    public static Bitmap getAsBitmap(String key) {
        return xlCache.getAsBitmap(key);
    }

    public static void getAsBitmapAsync(String key, final ICallBack<Bitmap> callback) {
        new XLTask<Bitmap>() {

            @Override
            protected Bitmap doInBackground() throws Throwable {
                return xlCache.getAsBitmap(key);
            }

            @Override
            protected void onSuccess(Bitmap bitmap) {
                callback.onGetCache(bitmap);
            }
        }.execute();
    }


    //****************************************Serializable**************************************

    public static Serializable getAsSerializable(String key) {
        return xlCache.getAsSerializable(key);
    }

    public static void getAsSerializableAsync(String key, final ICallBack<Serializable> callback) {
        new XLTask<Serializable>() {

            @Override
            protected Serializable doInBackground() throws Throwable {
                return xlCache.getAsSerializable(key);
            }

            @Override
            protected void onSuccess(Serializable serializable) {
                callback.onGetCache(serializable);
            }
        }.execute();
    }

    /**
     * Objects are stored as JSON strings, so a missing or empty string gives null without parsing,
     * and anything else is mapped to clazz by JsonUtil.
     */
    public static <T> T getAsObject(String key, Class<T> clazz) {
        String jsonStr = xlCache.getAsString(key);
        return TextUtils.isEmpty(jsonStr) ? null : JsonUtil.jsonToObject(jsonStr, clazz);
    }

    public static <T> void getAsObjectAsync(final String key, final ICallBack<T> callback) {
        new XLTask<T>() {

            @Override
            protected T doInBackground() throws Throwable {
                String jsonStr = xlCache.getAsString(key);
                T t = null;
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        // No Class is passed in here, so the target type is worked out from the
                        // callback's class through XLLibCoreUtils.getCallbackGenericType.
                        t = (T) JsonUtil.jsonToObject(jsonStr, XLLibCoreUtils.getCallbackGenericType(callback.getClass()).getComponentType());
                    } catch (Exception e) {
                        // A parse or type-lookup failure is logged and t stays null, so the
                        // callback still fires, with null.
                        LogManager.e(TAG, e);
                    }
                }
                return t;
            }

            @Override
            protected void onSuccess(T t) {
                // This branch checks for a null callback; the other async reads call theirs
                // without a check.
                if (callback != null) {
                    callback.onGetCache(t);
                }
            }
        }.execute();
    }


    //****************************************Common Api**************************************


    /**
     * remove the specified cache by key
     * @param key
     */
    public static void remove(String key) {
        xlCache.remove(key);
    }


    public static long getCacheSize() {
        long cacheSize = 0;
        // The result is 0 when this path is missing or is not a directory; otherwise CacheUtils
        // sums the sizes under it.
        File file = CacheUtils.getCacheDir();
        if (file.exists() && file.isDirectory()) {
            cacheSize = CacheUtils.getSizeByPath(file);
        }
        return cacheSize;
    }

    public static void clearCache() {
        File file = CacheUtils.getCacheDir();
        if (file.exists() && file.isDirectory()) {
            CacheUtils.clearByPath(file);
        }
        // The files under the cache directory are removed first, and the XLCache is then told to
        // clear, whether or not that directory existed.
        xlCache.clear();
    }


    public interface ICallBack<T> {
        void onGetCache(@Nullable T t);
    }


}
