package net.fenrezo.android.common.tools;

import net.fenrezo.android.common.security.MD5Util;

import java.io.File;

/**
 * Keys for files and URLs.
 */
public class URLUtils {

    /** A key of a local file or URL: the MD5 of its path plus the file's size and time when it exists. */
    public static String generateFileKey(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        if (file.isFile()) {
            return MD5Util.md5(path + file.length() + file.lastModified());
        }
        return MD5Util.md5(path);
    }
}
