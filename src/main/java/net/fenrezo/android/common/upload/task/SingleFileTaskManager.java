/*
 * Keeps one upload task per file, keyed by URLUtils.generateFileKey of the resource path, and lets
 * several listeners share that task. addTask either reuses the task under the key, adding the
 * listener and restarting the task if it is not running, or creates and starts a new one. Each
 * call returns a new listener id from a shared counter. removeListener detaches an id and stops
 * and drops the task once it has no listeners left, while removeTask stops it outright. The map is
 * the shared state, and the methods that change it are synchronized on the singleton.
 */
package net.fenrezo.android.common.upload.task;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.URLUtils;

public class SingleFileTaskManager {
    private static final SingleFileTaskManager ourInstance = new SingleFileTaskManager();
    /**
     * Maps a file key to the single task uploading that file.
     */
    private HashMap<String, SingleFileTask> mUploadTaskList;
    /**
     * Starts at 0 and is read with incrementAndGet, so the first id is 1 and every issued id is
     * positive, which leaves -1 free to mean rejected.
     */
    private AtomicLong mAtomicLong;

    public static SingleFileTaskManager getInstance() {
        return ourInstance;
    }

    private SingleFileTaskManager() {
        mUploadTaskList = new HashMap<>(2);
        mAtomicLong = new AtomicLong(0);
    }

    public SingleFileTask getTask(M_Resource res) {
        if (res == null || TextUtils.isEmpty(res.getPath())) {
            return null;
        }
        String key = URLUtils.generateFileKey(res.getPath());
        return mUploadTaskList.get(key);
    }

    /**
     * On a null resource or empty path the listener is told of failure at once and -1 is returned,
     * so the listener must not be null.
     */
    public synchronized long addTask(M_Resource res, SingleFileTask.ISingleFileListener listener) {
        if (res == null || TextUtils.isEmpty(res.getPath())) {
            listener.onUploadFail();
            return -1;
        }
        String key = URLUtils.generateFileKey(res.getPath());
        long listenerId = mAtomicLong.incrementAndGet();

        SingleFileTask task;
        if (mUploadTaskList.containsKey(key)) {
            task = mUploadTaskList.get(key);
            task.addListener(listenerId, listener);
            if (!task.isRunning()) {
                task.start();
            }

            long compressedSize = task.getCompressedSize();
            // A listener joining a task that has already compressed the file learns the new size
            // at once. For example, a declared size of 5000 and a compressed size of 3000 calls
            // onSizeChanged(3000); a compressed size of 0 means the size is not known yet and
            // calls nothing.
            if (compressedSize > 0 && compressedSize != ConvertUtil.toLong(res.getFileSize())) {
                listener.onSizeChanged(compressedSize);
            }

        } else {
            task = new SingleFileTask(res);
            task.addListener(listenerId, listener);
            task.start();
        }

        // 更新map状态
        mUploadTaskList.put(key, task);
        return listenerId;
    }

    /**
     * resKey is the raw path, hashed here the same way addTask hashes res.getPath().
     */
    public synchronized void removeTask(String resKey) {
        String realKey = URLUtils.generateFileKey(resKey);
        if (TextUtils.isEmpty(realKey)) {
            return;
        }
        SingleFileTask singleFileTask = mUploadTaskList.remove(realKey);
        if (singleFileTask != null) {
            singleFileTask.stop();
        }
    }

    public synchronized void removeListener(long listenerId, String resKey) {
        if (TextUtils.isEmpty(resKey)) {
            return;
        }

        // Negative ids, such as the -1 from a rejected addTask, are ignored.
        if (listenerId < 0) {
            return;
        }

        String realKey = URLUtils.generateFileKey(resKey);
        if (!mUploadTaskList.containsKey(realKey)) {
            return;
        }

        SingleFileTask task = mUploadTaskList.get(realKey);
        task.removeListener(listenerId);

        // Removing the last listener removes the task from the map and stops it.
        if (task.getListenerCount() <= 0) {
            mUploadTaskList.remove(realKey);   // 此处会不会有线程安全问题
            task.stop();
        }
    }
}
