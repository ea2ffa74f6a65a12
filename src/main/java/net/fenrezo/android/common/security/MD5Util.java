package net.fenrezo.android.common.security;

import java.io.File;

/**
 * The lower-case hex MD5 of a text or of a file's contents.
 */
public class MD5Util {

    public static String md5(String text) {
        return MD5.encode(text);
    }

    public static String md5(File file) {
        return MD5.encode(file);
    }
}
