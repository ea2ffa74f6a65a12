package net.fenrezo.core.xUtils.common.util;

import java.io.File;

/**
 * File helpers of the old core.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes the folder with everything in it; true when nothing of it is left.
     */
    public static boolean cleanDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                cleanDir(child);
            }
        }
        return !dir.exists() || dir.delete();
    }
}
