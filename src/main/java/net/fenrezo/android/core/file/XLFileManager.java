/*
 * Resolves the app's storage roots from the application Context and builds folder and file paths
 * under them as plain strings, creating folders along the way. getRootDir picks the root, getDir
 * adds a trimmed sub folder, and getFile adds a file name without creating the file. The clean and
 * delete helpers remove content recursively, children before their parent.
 */
package net.fenrezo.android.core.file;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.core.common.XLApp;

/**
 * The app's folders, one root per XLDataType, with the same sub folders under each (download,
 * audio, photo, video). Every getter creates the folder it names and returns its path.
 */
public class XLFileManager {

    private static final String DIR_DOWNLOAD = "download";
    private static final String DIR_AUDIO = "audio";
    private static final String DIR_PHOTO = "photo";
    private static final String DIR_VIDEO = "video";

    public static String getRootDir(XLDataType type) {
        Context context = XLApp.get();
        File root;
        switch (type) {
            case Public:
                // getExternalFilesDir can return null when external storage is unavailable; Public
                // then falls back to a "public" folder inside the private files folder.
                root = context.getExternalFilesDir(null);
                if (root == null) {
                    root = new File(context.getFilesDir(), "public");
                }
                break;
            case Private:
                root = context.getFilesDir();
                break;
            case Temp:
                root = new File(context.getCacheDir(), "temp");
                break;
            case Cache:
            // Cache, and any value without its own case, lives in a "cache" folder under the
            // system cache folder, beside Temp's "temp" folder.
            default:
                root = new File(context.getCacheDir(), "cache");
                break;
        }
        return mkdirs(root);
    }

    public static String getDir(XLDataType type, String dirName) {
        // Example: getDir(Temp, "/logs/") trims to "logs" and gives "<cacheDir>/temp/logs",
        // creating it if needed.
        return mkdirs(new File(getRootDir(type), trimSeparator(dirName)));
    }

    public static String getFile(XLDataType type, String dirName, String fileName) {
        // Only the folder is created; the file itself is not touched.
        return new File(getDir(type, dirName), fileName).getPath();
    }

    public static String getDownloadDir(XLDataType type) {
        return getDir(type, DIR_DOWNLOAD);
    }

    public static String getDownloadFile(XLDataType type, String fileName) {
        return getFile(type, DIR_DOWNLOAD, fileName);
    }

    public static String getAudioDir(XLDataType type) {
        return getDir(type, DIR_AUDIO);
    }

    public static String getAudioFile(XLDataType type, String fileName) {
        return getFile(type, DIR_AUDIO, fileName);
    }

    public static String getPhotoFile(XLDataType type, String fileName) {
        return getFile(type, DIR_PHOTO, fileName);
    }

    public static String getVideoFile(XLDataType type, String fileName) {
        return getFile(type, DIR_VIDEO, fileName);
    }

    public static void cleanTempDir() {
        cleanDir(getRootDir(XLDataType.Temp));
    }

    /**
     * Empties the Cache and Temp roots.
     */
    public static void cleanCache() {
        cleanDir(getRootDir(XLDataType.Cache));
        // Temp is a separate folder under the cache folder, so it needs its own clean.
        cleanTempDir();
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    public static void cleanDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        // listFiles returns null when the path is not a folder or cannot be read, so nothing is
        // deleted in that case.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    private static boolean delete(File file) {
        // A plain file has no listing and is deleted directly; a folder's children go first,
        // because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Child results are ignored, so the value returned is only whether this top entry was
        // removed.
        return file.delete();
    }

    private static String mkdirs(File dir) {
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the folder
            // could not be made.
            dir.mkdirs();
        }
        return dir.getPath();
    }

    private static String trimSeparator(String name) {
        // A null or empty name leaves the root itself; only leading and trailing "/" are removed,
        // so "a/b" still gives nested folders.
        String result = name == null ? "" : name;
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
