package net.fenrezo.core.xUtils;

import android.app.Application;

import java.io.File;

import net.fenrezo.android.core.cache.XLCache;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;

/**
 * Entry of the old core's helpers: the application, the small table database of @Table classes,
 * and a disk cache (both in the app's own folders).
 */
public final class x {

    private static final String DB_NAME = "xutils.db";
    private static final long CACHE_SIZE = 20 * 1024 * 1024;

    private static DbManager sDb;
    private static XLCache sCache;

    private x() {
    }

    public static Application app() {
        return XLApp.get();
    }

    /**
     * The one database of the old core; the argument (a database config) is not used, null
     * selects it.
     */
    public static synchronized DbManager getDb(Object config) {
        if (sDb == null) {
            sDb = new DbManager(app(), DB_NAME);
        }
        return sDb;
    }

    public static synchronized XLCache cache() {
        if (sCache == null) {
            sCache = new XLCache(new File(app().getCacheDir(), "xutils_cache"), XLLibCoreUtils.getVersionCode(), CACHE_SIZE);
        }
        return sCache;
    }
}
