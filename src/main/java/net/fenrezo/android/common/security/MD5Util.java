package net.fenrezo.android.common.security;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The lower-case hex MD5 of a text or of a file's contents.
 */
public class MD5Util {

    public static String md5(String text) {
        return MD5.encode(text);
    }

    /** The MD5 of the buffer's remaining bytes. */
    public static String md5(ByteBuffer buffer) {
        return MD5.encode(buffer);
    }

    public static String md5(File file) {
        return MD5.encode(file);
    }
}
