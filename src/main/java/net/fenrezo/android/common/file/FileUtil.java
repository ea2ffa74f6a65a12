/*
 * Helpers for local files: measuring sizes and free space, copying, creating and deleting files,
 * splitting names out of paths and URLs, formatting byte counts, and listing the folders between a
 * root and a current folder. A cached copy of a network file lives in the download cache
 * directory, named by the MD5 of its network path plus its extension; generateCachePath builds
 * that name, and getCacheFile checks the given path first and that cache name second. copy, delete
 * and createFile report failure by returning false.
 */
package net.fenrezo.android.common.file;

import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.file.XLUriHelper;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileUtil {

    /**
     * 获取文件或者目录的大小,单位字节
     *
     * @param path 文件或者目录的路径
     * @return size 文件大小
     */
    public static long getFileOrDirSize(File path) {
        // A missing path counts as 0 bytes instead of an error.
        if (!path.exists()) {
            return 0;
        }

        if (!path.isDirectory()) {
            return path.length();
        }

        long total = 0;
        // listFiles returns null when a directory cannot be read, so such a directory adds
        // nothing; otherwise each child is summed recursively, e.g. a folder holding a 10-byte
        // file and a subfolder with a 5-byte file totals 15.
        File[] tempList = path.listFiles();
        if (tempList != null) {
            for (File aTempList : tempList) {
                total = total + getFileOrDirSize(aTempList);
            }
        }
        return total;
    }

    public static boolean copy(String srcFilePath, String desFilePath) {

        boolean ret = false;
        FileInputStream in = null;
        FileOutputStream out = null;

        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return ret;
        }
        File desFile = new File(desFilePath);
        XLFileManager.delete(desFile.getPath());

        File desParent = desFile.getParentFile();
        // The copy proceeds only when the destination folder exists or can be created; otherwise
        // false is returned.
        if (desParent.exists() || desParent.mkdirs()) {
            //表示目的文件夹存在或者创建成功
            try {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(desFile);
                IOUtil.copy(in, out);
                ret = true;
            } catch (Throwable e) {
                LogManager.d(e.getMessage(), e);
            } finally {
                IOUtil.closeQuietly(in);
                IOUtil.closeQuietly(out);
            }
        }

        return ret;
    }


    /**
     * 获得路径所在存储的剩余容量，即可用大小
     *
     * @return size：字节bytes       <br/>
     */
    public static long getAvailableSpace(String path) {
        StatFs stat = new StatFs(path);
        long availableSize;
        // getAvailableBytes exists from API 18; older releases multiply free blocks by block size,
        // both cast to long first because the int product can overflow, e.g. 1,000,000 blocks of
        // 4096 bytes is 4,096,000,000, above Integer.MAX_VALUE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSize = stat.getAvailableBytes();
        } else {
            availableSize = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }
        return availableSize;
    }

    /**
     * 根据路径获取全名称
     *
     * @param filePath 路径
     * @return 全路径
     */
    public static String getFileFullNameByPath(String filePath) {
        // Takes everything after the last separator, or the whole string when there is none, e.g.
        // "dir/sub/a.txt" gives "a.txt".
        return filePath == null ? null : filePath.substring(filePath.lastIndexOf(File.separator) == -1 ? 0
                : filePath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 根据url获取全名称
     *
     * @param url url
     * @return 全路径
     */
    public static String getFileFullNameByUrl(String url) {
        // Ends the name at the last "?" (or at the end when there is none) and starts it after the
        // last "/" before that point, e.g. "a/b/c.jpg?x=1/2" gives "c.jpg" because the "/" in the
        // query lies past the "?".
        return url == null ? null
                : url.substring(
                url.lastIndexOf("/", url.lastIndexOf("?") == -1 ? url.length() : url.lastIndexOf("?")) + 1,
                url.lastIndexOf("?") == -1 ? url.length() : url
                        .lastIndexOf("?"));
    }

    /**
     * 对文件大小进行格式化
     */
    public static String formatFileSize(long size) {
        // Zero is special-cased as "0.0B"; other values below 1024 are printed in bytes.
        if (size == 0) {
            return "0.0B";
        }
        String result;
        // The pattern keeps two decimals and the final replace drops an exact ".00", e.g. 2048
        // gives "2.00K" and then "2K", while 1536 stays "1.50K".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            result = df.format((double) size) + "B";
        } else if (size < 1048576) {
            result = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            result = df.format((double) size / 1048576) + "M";
        } else {
            result = df.format((double) size / 1073741824) + "G";
        }
        return result.replace(".00", "");
    }

    public static List<File> getFolderHistoryList(String rootDirPath, File curFolder) {
        List<File> folderList = new ArrayList<>(8);
        // Walks up from curFolder, inserting each parent at the front, and stops before the parent
        // whose path string equals rootDirPath or at the top of the file system; e.g. root "/r"
        // and current "/r/a/b/c" give [/r/a, /r/a/b], leaving out both the root and the current
        // folder.
        while (curFolder.getParentFile() != null && !TextUtils.equals(rootDirPath, curFolder.getParentFile().getPath())) {
            //如果存在父节点并且父节点不是根目录
            curFolder = curFolder.getParentFile();
            folderList.add(0, curFolder);
        }
        return folderList;
    }

    public static boolean isExists(String filePath) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    public static boolean delete(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (file.exists()) {
            // Returns false both when the file is absent and when deletion fails.
            return file.delete();
        }
        return false;
    }

    public static boolean createFile(String desFilePath) {
        File desFile = new File(desFilePath);
        // An existing file is deleted so that createNewFile makes a fresh empty one; if that
        // deletion fails, createNewFile returns false because the file still exists.
        if (desFile.exists()) {
            desFile.delete();
        } else {
            File desParent = desFile.getParentFile();
            desParent.mkdirs();
        }
        try {
            // An IOException prints its stack trace and the method returns false.
            return desFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Uri createFileUri(File desFile) {
        // Recreates desFile as an empty file and returns its Uri from XLUriHelper whether or not
        // the create succeeded.
        if (desFile.exists()) {
            desFile.delete();
        }

        try {
            desFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return XLUriHelper.getFileUri(desFile);
    }

    /**
     * 先是去查找是否有源文件。
     * 如果没有才去查找缓存
     */
    public static File getCacheFile(String filePath) {
        // Returns the path itself when that file exists, then the cache file built from the path,
        // and null when neither exists.
        File sourceFile = new File(filePath);
        if (sourceFile.exists()) {
            return sourceFile;
        }

        File cacheFile = new File(generateCachePath(filePath));
        if (cacheFile.exists()) {
            return cacheFile;
        }

        return null;
    }

    public static String generateCachePath(String netPath) {
        String cachePath = XLFileManager.getDownloadDir(XLDataType.Cache);
        // The same network path always maps to the same cache name, since the name is built from
        // its MD5 and extension inside the download cache directory.
        return String.format("%s/%s.%s", cachePath, MD5Util.md5(netPath), XLFileExtension.getFileExtension(netPath));
    }
}
