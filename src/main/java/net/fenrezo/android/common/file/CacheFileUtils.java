package net.fenrezo.android.common.file;

import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The app's cache folders (thumbnails, logs, downloads, voice, images) and small file helpers.
 */
public class CacheFileUtils {

    public static String getThumbCachePath() {
        return XLFileManager.getDir(XLDataType.Cache, "thumb");
    }

    public static String getLogPath(String fileName) {
        return XLFileManager.getFile(XLDataType.Private, "log", fileName);
    }

    public static String getDownLoadsRootPath() {
        return XLFileManager.getDownloadDir(XLDataType.Public);
    }

    public static String getCacheImagePath(String fileName) {
        return XLFileManager.getFile(XLDataType.Cache, "image", fileName);
    }

    public static String getVoiceCachePath(String fileName) {
        return XLFileManager.getFile(XLDataType.Cache, "voice", fileName);
    }

    /** A new file named by the current time, with suffix, in dir under the cache. */
    public static File getNewFile(String dir, String suffix) {
        return new File(XLFileManager.getFile(XLDataType.Cache, dir, System.currentTimeMillis() + suffix));
    }

    /** The server type code of a file (XLFileExtension.getFileType). */
    public static String getFileType(File file) {
        return XLFileExtension.getFileType(file.getName());
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Writes text to the file at path, replacing what was there. */
    public static void saveErrorStr(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(Charset.forName("UTF-8")));
        } catch (IOException ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The path of a smaller copy of the image at path (made in the image cache), or path when it can't be made. */
    public static String getSmallFile(String path) {
        if (path == null) {
            return null;
        }
        String small = getCacheImagePath("small_" + new File(path).getName());
        File made = BitmapUtil.compressImageThumb(path, small);
        return made == null ? path : made.getPath();
    }
}
