/*
 * Keeps one shared compressor that queues image paths for compression, and static helpers that map
 * each source path to a thumbnail file in a temp-directory folder, where deleteThumb and
 * clearCompressCache remove one or all thumbnails.
 */
package net.fenrezo.android.common.compress;

import java.io.File;

import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class ImageCompressManager {

    private static ImageCompressManager ourInstance = new ImageCompressManager();


    private ImageCompressTaskQueue mQueue;

    private ImageCompressManager() {
        mQueue = new ImageCompressTaskQueue();

    }

    public static ImageCompressManager getInstance() {
        return ourInstance;
    }

    /**
     * 清除缓存
     */
    public static void clearCompressCache() {
        XLFileManager.cleanDir(getImageThumbPath());
    }

    public static String getThumbUrl(String url) {
        File file = new File(url);
        String fileName = file.getName();

        // Only the file name counts: "/a/b/photo.jpg" becomes "<thumb dir>/photo_thumb.jpg", while
        // ".nomedia" has its dot at index 0 and becomes "<thumb dir>/.nomedia_thumb".
        int index = fileName.lastIndexOf('.');
        if (index > 0) {
            String prefix = fileName.substring(0, index);
            String surfix = fileName.substring(index);
            return String.format("%s/%s_thumb%s", getImageThumbPath(), prefix, surfix);
        } else {
            return String.format("%s/%s_thumb", getImageThumbPath(), fileName);
        }
    }

    public static void deleteThumb(String url) {
        String thumbUrl = getThumbUrl(url);
        File file = new File(thumbUrl);
        if (file.exists()) {
            file.delete();
        }
    }

    public void compressImage(String url) {
        // Queuing a path that is already waiting moves it to the back instead of adding it twice.
        mQueue.addTaskAndExec(url);
    }

    public void cancelCompress(String url) {
        mQueue.removeTask(url);
    }

    private static String getImageThumbPath() {
        return XLFileManager.getDir(XLDataType.Temp, "/thumbImages");
    }
}
