/*
 * Copies one stream into another, closes a stream without an IOException escaping, and deletes a
 * file or a whole directory tree. copy leaves both streams open, so callers close them themselves,
 * for example with closeQuietly.
 */
package net.fenrezo.android.common.tools;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying and closing, and deleting files.
 */
public class IOUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        // Reads until read returns -1, so a 20000-byte stream is written as 8192, 8192 and 3616
        // bytes and copy returns 20000.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children are deleted first because a directory can only be deleted when empty. Their
        // results are ignored, so the return value reports only whether the top file was deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        return file.delete();
    }
}
