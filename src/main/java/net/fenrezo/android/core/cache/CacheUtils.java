package net.fenrezo.android.core.cache;

import java.io.File;

import net.fenrezo.android.core.common.XLApp;

/**
 * The cache folder of XLCacheManager and its size.
 */
class CacheUtils {

    static File getCacheDir() {
        return XLApp.get().getCacheDir();
    }

    static File getCacheChildDir(String name) {
        File dir = new File(getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static long getSizeByPath(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSizeByPath(child);
        }
        return size;
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    static void clearByPath(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            clearByPath(child);
            child.delete();
        }
    }
}
