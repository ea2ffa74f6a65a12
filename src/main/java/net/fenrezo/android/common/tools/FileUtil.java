/*
 * Static file helpers that resolve and cache an app cache directory, measure free space, size and
 * empty directories, copy files, and split URLs or paths into names and extensions. getCacheDir
 * resolves the base path once into mCachePath, and getCacheDirFile builds subdirectories on that
 * cached path. The remaining helpers read plain java.io.File and StatFs results without shared
 * state.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;

public class FileUtil {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private final static long LOG_MIN_SIZE = 1024 * 1024 * 10;
    private static String mCachePath;

    public static String getCacheDir() {
        if (TextUtils.isEmpty(mCachePath)) {
            File file;
            // External cache is preferred only while external storage reports MEDIA_MOUNTED;
            // otherwise the internal cache directory is used.
            if (existsSdcard()) {
                file = XLApp.get().getExternalCacheDir();
            } else {
                file = XLApp.get().getCacheDir();
            }
            // A null directory, or one with an empty path, falls back to a fixed location under
            // /sdcard named after the package.
            if (file == null || TextUtils.isEmpty(file.getPath())) {
                mCachePath = "/sdcard/" + XLApp.get().getPackageName() + "/cache/";
            } else {
                mCachePath = file.getPath();
            }
            new File(mCachePath).mkdirs();
        }
        return mCachePath;
    }

    public static String getCacheDir(String childDir) {
        return getCacheDirFile(childDir).getPath();
    }

    public static File getCacheDirFile(String childDir) {
        // For example, with childDir "log" this yields the cached base path followed by "/log",
        // and the directory is created if absent.
        String dirPath = String.format("%s/%s", getCacheDir(), childDir);
        File file = new File(dirPath);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return file;
    }

    public static boolean isDiskAvailable() {
        // Strictly greater than LOG_MIN_SIZE, so exactly 10 MiB free counts as unavailable; with
        // no mounted external storage the size is 0 and this is false.
        return getDiskAvailableSize() > LOG_MIN_SIZE;
    }

    public static long getDiskAvailableSize() {
        long blockSize;
        long availableBlocks;
        long availableSize = 0;
        if (existsSdcard()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            availableSize = blockSize * availableBlocks;
        }
        return availableSize;
    }

    public static Boolean existsSdcard() {
        String sdStatus = Environment.getExternalStorageState();

        // Any state other than MEDIA_MOUNTED, including a read-only mount, counts as absent.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取文件夹大小
     */
    public static long getFileOrDirSize(File f) {
        long size = 0;
        // A missing path counts as 0; a directory whose listing returns null also adds nothing.
        if (f.exists()) {
            if (!f.isDirectory()) {
                size = f.length();
            } else {
                File[] flist = f.listFiles();
                if (flist != null) {
                    for (File aFlist : flist) {
                        size = size + getFileOrDirSize(aFlist);
                    }
                }
            }
        }
        return size;
    }


    public static boolean copy(String ceil, String pstCeil) {
        File file = new File(ceil);
        if (file.exists()) {
            File tof = new File(pstCeil);
            // The destination is cleared first, and its parent directories are created if needed.
            IOUtil.deleteFileOrDir(tof);
            File parent = tof.getParentFile();
            if (parent.exists() || parent.mkdirs()) {
                InputStream fosfrom = null;
                FileOutputStream fosto = null;
                try {
                    fosfrom = new FileInputStream(file);
                    fosto = new FileOutputStream(tof);
                    IOUtil.copy(fosfrom, fosto);
                    return true;
                } catch (Throwable e) {
                    LogManager.d(e.getMessage(), e);
                } finally {
                    IOUtil.closeQuietly(fosfrom);
                    IOUtil.closeQuietly(fosto);
                }
            }
        }
        return false;
    }

    public static void delete(String pathStr) {
        File file = new File(pathStr);
        if (file.exists()) {
            // Only direct children are removed: File.delete fails on non-empty subdirectories, and
            // the directory itself is kept.
            File[] allFiles = file.listFiles();
            if (allFiles == null) {
                return;
            }
            for (File file1 : allFiles) {
                file1.delete();
            }
        }
    }

    public static long getAvailableSpace(String path) {
        StatFs sf = new StatFs(path);
        // API 18 and later read bytes directly; older versions multiply block count by block size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return sf.getAvailableBytes();
        } else {
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            return availCount * blockSize;
        }
    }

    public static boolean isSpaceAvailable(String path, long reservedSpace) {
        long availableSpace = getAvailableSpace(path);
        // Strictly more than the reserved amount is required: 100 bytes free with 100 reserved
        // gives false.
        return (availableSpace - reservedSpace) > 0;
    }

    public static boolean cleanDir(String folder) {
        File dir = new File(folder);
        return cleanDir(dir);
    }

    public static boolean cleanDir(File dir) {
        boolean result;
        // A missing directory counts as already clean and is created.
        if (!dir.exists()) {
            result = true;
            dir.mkdirs();
        } else {
            result = recurDelete(dir);
        }
        return result;
    }

    public static boolean recurDelete(File dir) {
        // A null listing (not a directory or unreadable) gives false, while an empty directory
        // gives true.
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        boolean result = true;
        for (File file : files) {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    // Subdirectories are emptied first so that the following delete can remove
                    // them.
                    recurDelete(file);
                }
                result = file.delete();
            }
        }
        return result;
    }

    // 获取文件类型，根据url
    public static final String getFileTypeByUrl(String url) {
        if (url == null)
            return null;
        int posEx = url.lastIndexOf("?");
        int pos = posEx == -1 ? url.lastIndexOf(".") : url.lastIndexOf(".", posEx);
        String fileType = null;
        if (pos != -1) {
            fileType = url.substring(pos + 1, posEx == -1 ? url.length() : posEx);
        }

        return fileType;
    }

    // 获取完整文件名，根据文件路径
    public static final String getFileFullNameByPath(String path) {
        if (path == null)
            return null;
        int pos = path.lastIndexOf(File.separator);
        // With no separator the whole string is returned; "/a/b/c.txt" gives "c.txt".
        pos = pos == -1 ? 0 : pos + 1;
        return path.substring(pos);
    }

    // 获取文件类型，根据文件路径
    public static final String getFileTypeByPath(String filePath) {
        if (filePath == null)
            return null;

        // Only the last dot counts, so "archive.tar.gz" gives "gz"; no dot gives null.
        int pos = filePath.lastIndexOf(".");
        String fileType = null;
        if (pos != -1) {
            fileType = filePath.substring(pos + 1);
        }
        return fileType;
    }

    // 获取文件名，根据url
    public static final String getFileFullNameByUrl(String url) {
        if (url == null)
            return null;
        int posEx = url.lastIndexOf("?");
        int pos = posEx == -1 ? url.lastIndexOf("/") : url.lastIndexOf("/", posEx);
        pos = pos == -1 ? 0 : pos + 1;
        return url.substring(pos, posEx == -1 ? url.length() : posEx);
    }

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long size) {
        String fileSize = null;
        // Each unit divides by 1024 and rounds to one decimal via Math.round(x × 10) / 10; for
        // example 1536 becomes 1.5kb, while 1024 becomes "1.0kb" and the replace trims it to
        // "1kb".
        if (size >= 1024) {
            float sizef = size / 1024f;
            if (sizef >= 1024) {
                float mSizef = sizef / 1024f;
                if (mSizef >= 1024) {
                    float gSize = mSizef / 1024f;
                    gSize = Math.round(gSize * 10) / 10f;
                    fileSize = gSize + "G";
                    fileSize = fileSize.replace(".0", "");
                } else {
                    mSizef = Math.round(mSizef * 10) / 10f;
                    fileSize = mSizef + "M";
                    fileSize = fileSize.replace(".0", "");
                }
            } else {
                sizef = Math.round(sizef * 10) / 10f;
                fileSize = sizef + "kb";
                fileSize = fileSize.replace(".0", "");
            }
        } else {
            // A long prints with no decimal point, so the replace here leaves the text unchanged,
            // for example "512B".
            fileSize = size + "B";
            fileSize = fileSize.replace(".0", "");
        }
        return fileSize;
    }

    public static boolean createEmptyFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            File parent = file.getParentFile();
            // An existing file is deleted first, and missing parent directories are created before
            // createNewFile runs; a null or empty path returns false.
            if ((!file.exists() || file.delete()) && (parent.exists() || parent.mkdirs())) {
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String getDefaultMediaPath(String mediaType, String name) {
        String defaultMediaPath;
        // Code "6" maps to DCIM, code "4" maps to Movies, and any other code uses the root of
        // external storage, with name appended after a separator.
        if (mediaType.equals("6")) {
            defaultMediaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + name;
        } else if (mediaType.equals("4")) {
            defaultMediaPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + name;
        } else {
            defaultMediaPath = Environment.getExternalStorageDirectory() + File.separator + name;
        }

        return defaultMediaPath;
    }
}
