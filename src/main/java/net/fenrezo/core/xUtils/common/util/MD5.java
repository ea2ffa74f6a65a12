/*
 * Streams the file through a MessageDigest in 8 KB chunks, so memory use stays fixed for any file
 * size. The finished digest is handed to XLLibCoreUtils.messageDigestToHex for its text form.
 */
package net.fenrezo.core.xUtils.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.fenrezo.android.core.common.XLLibCoreUtils;

/**
 * MD5 of a file's content, as lower-case hex.
 */
public final class MD5 {

    private MD5() {
    }

    public static String md5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is reported as IOException, so callers handle a single
            // checked type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // Closed in finally so a read error does not leave the stream open.
            in.close();
        }
        return XLLibCoreUtils.messageDigestToHex(digest);
    }
}
