/*
 * Runs queued file downloads in groups, each group keyed by a string and tracked by a helper that
 * holds a queue of files, a status code and a listener. Callers get a manager per tag from
 * getInstance, get or create a helper by key and fill its queue. A timer on each manager checks
 * every second for helpers whose status is 3, marks them 2 and hands them to a pool of ten worker
 * threads. The worker drains the queue, fetching each file through a temporary copy and putting
 * failures back with a raised try count. It ends by setting status 1 and calling
 * onDownloadSuccess, or status 0 and onDownloadFailed.
 */
package net.fenrezo.ensentol.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.greendao.entity.LocalFiles;

public class DownloadManager {

    /**
     * A file may fail this many times and still be retried; its next failure stops the run. The
     * count lives on the DownloadFile and is never reset, so a file that already failed four times
     * stops a later run on its first new failure.
     */
    private static final int MAX_TRY_TIME = 3;
    private static final String TAG = "DownloadManager";
    /**
     * Managers by tag, created lazily by getInstance. Each entry keeps its own thread pool and
     * timer.
     */
    private static HashMap<String, DownloadManager> downloadManagers;

    private ExecutorService workerThread;
    private Timer timer;
    private TimerTask timerTask;
    private LinkedHashMap<String, DownloadHelper> downloadHelpers;

    public DownloadManager() {
        this.workerThread = Executors.newFixedThreadPool(10);
        this.downloadHelpers = new LinkedHashMap<>();
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                // The scan holds the manager's lock, the same one that getDownloadHelpers,
                // getDownloadHelper and isDownloading use, so no helper can be added to the map
                // while it iterates.
                synchronized (DownloadManager.this) {
                    for (DownloadHelper downloadHelper : getDownloadHelpers().values()) {
                        // Status 3 asks for a run. Switching it to 2 before queuing the work keeps
                        // the next tick from starting a second worker on the same helper.
                        if (downloadHelper.getStatus() == 3) {
                            downloadHelper.setStatus(2);
                            runOnWorkerThread(new Runnable() {
                                @Override
                                public void run() {
                                    startDownload(downloadHelper);
                                }
                            });
                        }
                    }
                }
            }
        };
        timer.schedule(timerTask, 1000L, 1000L);
    }

    /**
     * Every call with the same tag shares one helper map, pool and timer. A null tag is a valid
     * HashMap key and gets its own manager.
     */
    public static DownloadManager getInstance(String tag) {
        if (downloadManagers == null) {
            downloadManagers = new HashMap<>();
        }
        DownloadManager downloadManager = null;
        if (downloadManagers.containsKey(tag))
            downloadManager = downloadManagers.get(tag);
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
            downloadManagers.put(tag, downloadManager);
        }
        return downloadManager;
    }

    /**
     * Returns the file at path, or null when the connection or the write fails. A non-empty file
     * already at path is returned as is unless type is "10".
     */
    private static File Download(String url, String path, String type, String ex, DownloadListener listener, int offset, int total) {
        long temp = 0L;
        URLConnection conn;
        OutputStream localOutputStream = null;
        InputStream localInputStream;
        try {
            // The connection and its stream are opened before the local file is checked, so even a
            // file already on disk costs a request; the early return below closes that stream.
            conn = new URL(url).openConnection();
            if (conn == null || conn.getReadTimeout() == 5) {
                Log.i("---------->", "当前网络有问题");
                return null;
            }
            localInputStream = conn.getInputStream();
            if (localInputStream == null) {
                return null;
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            return null;
        }

        File localFile = new File(path);
        // A failed mkdirs is only logged. The later FileOutputStream then throws an IOException,
        // and the method returns null.
        if (!localFile.getParentFile().exists() && !localFile.getParentFile().mkdirs()) {
            Log.d("DownloadManager", "mkdirs failed!");
        }
        if (localFile.exists() && localFile.isFile()) {
            // type "10" or an empty file forces a fresh download
            if ("10".equals(type) || localFile.length() <= 0) {
                if (!localFile.delete()) {
                    Log.d("DownloadManager", "delete file failed!");
                }
            } else {
                IOUtil.closeQuietly(localInputStream);
                return localFile;
            }
        }

        try {
            // Bytes go to a ".temp" sibling first and are renamed onto path only after the stream
            // ends, so an interrupted transfer never leaves a partial file at path.
            File tempFile = new File(localFile.getPath() + ".temp");
            if (tempFile.exists() && tempFile.isFile()) {
                if (!tempFile.delete()) {
                    Log.d("DownloadManager", "delete file failed!");
                }
            }
            localOutputStream = new FileOutputStream(tempFile);
            byte buffer[] = new byte[4096];
            int i;
            // This is -1 when the server sends no length, and it is passed to the listener
            // unchanged.
            long contentLength = conn.getContentLength();
            // The loop stops on a read of zero as well as at end of stream (-1).
            while ((i = localInputStream.read(buffer, 0, 4096)) > 0) {
                temp = temp + i;
                localOutputStream.write(buffer, 0, i);
                if (listener != null) {
                    listener.updateInfo(temp, contentLength, offset, total);
                }
            }
            localOutputStream.flush();
            localOutputStream.close();
            // A failed rename is only logged. The caller then finds no file at path and counts a
            // failed attempt.
            if (!tempFile.renameTo(localFile)) {
                Log.d("DownloadManager", "rename failed!");
            }
        } catch (IOException ioexception) {
            localFile = null;
            ioexception.printStackTrace();
        } finally {
            IOUtil.closeQuietly(localOutputStream);
            IOUtil.closeQuietly(localInputStream);
        }
        return localFile;
    }

    private synchronized LinkedHashMap<String, DownloadHelper> getDownloadHelpers() {
        return this.downloadHelpers;
    }

    /**
     * Drains the helper's queue on a worker thread. Each pass polls one file and downloads it; on
     * failure it puts the file back at the tail, so the other files are tried before it comes
     * round again.
     */
    private void startDownload(DownloadHelper downloadHelper) {
        while (downloadHelper.getCount() > 0) {
            // offset counts the attempts this helper has already made, successes and failures
            // alike. With total 5 and count 5, the first file gets offset 0. If it fails, it is
            // requeued: count stays 5 and total becomes 6, so the next file gets offset 1 of 6.
            int offset = downloadHelper.getCount();
            int total = downloadHelper.getTotal();
            DownloadFile downloadFile = downloadHelper.getDownloadFile();
            // getPath returns an empty string when storing a new local-files record throws.
            String path = downloadFile.getPath();
            // An empty path puts the file back and ends the run as failed.
            if (TextUtils.isEmpty(path)) {
                downloadHelper.addDownloadFile(downloadFile);
                break;
            }
            File local = Download(downloadFile.getUrl(), path, downloadFile.getType(), downloadFile.getEx(), downloadHelper.getListener()
                    , total - offset, total);
            // Only a non-empty regular file at path counts as success. On success nothing more is
            // needed, because the file was already polled off the queue.
            if (local == null || !local.exists() || !local.isFile() || local.length() <= 0) {
                downloadFile.setTryTime(downloadFile.getTryTime() + 1);
                downloadHelper.addDownloadFile(downloadFile);
                if (downloadFile.getTryTime() > MAX_TRY_TIME)
                    break;
            }
        }
        // Files left in the queue mean the loop stopped on a file past MAX_TRY_TIME or on an
        // empty path.
        if (downloadHelper.getCount() > 0) {
            // 0 is also the status of a new helper, so the timer does not pick a failed helper up
            // again until its status is set back to 3.
            downloadHelper.setStatus(0);
            downloadHelper.failed();
        } else {
            downloadHelper.setStatus(1);
            downloadHelper.success();
        }
    }

    private void runOnWorkerThread(Runnable runnable) {
        this.workerThread.execute(runnable);
    }

    /**
     * Returns -1 only for a key that never had a helper. Nothing removes helpers from the map, so
     * a finished key reports 1 or 0.
     */
    public synchronized int isDownloading(String key) {
        if (this.downloadHelpers.containsKey(key))
            return this.downloadHelpers.get(key).getStatus();
        else
            return -1;
    }

    /**
     * A new helper starts with an empty queue and a total of 0, so files must be added to it
     * afterwards. For an existing key the listener is replaced, and only the latest caller hears
     * later callbacks.
     */
    public synchronized DownloadHelper getDownloadHelper(String key, DownloadListener downloadListener) {
        DownloadHelper downloadHelper;
        if (!this.downloadHelpers.containsKey(key)) {
            downloadHelper = new DownloadHelper(key, new LinkedBlockingQueue<DownloadFile>(), downloadListener);
            this.downloadHelpers.put(key, downloadHelper);
        } else {
            downloadHelper = this.downloadHelpers.get(key);
            downloadHelper.setListener(downloadListener);
        }
        return downloadHelper;
    }

    /**
     * One file to fetch: the source URL, the local path, a type where "10" forces a fresh
     * download, an extension appended to the file name when a path is built, and the count of
     * failed attempts.
     */
    public static class DownloadFile {
        private String url;
        private String path;
        private String type;
        private String ex;
        private int tryTime;

        public DownloadFile() {
            this.tryTime = 0;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Resolves the path on first use and caches it in the field. A stored local-files record
         * for the URL supplies the path if there is one. Otherwise a path is built in the
         * "english" cache folder from the URL's file name plus ex, and saved as a new record with
         * both sizes set to -1.
         */
        public String getPath() {
            if (TextUtils.isEmpty(this.path)) {
                LocalFiles localFiles = XLEnSentContext.getInstance().getLocalFiles(this.url);
                if (localFiles != null)
                    this.path = localFiles.getFilepath();
                else {
                    this.path = XLFileManager.getFile(XLDataType.Cache, "english", FileUtil.getFileFullNameByPath(this.url) + this.ex);
                    localFiles = new LocalFiles();
                    localFiles.setDownloadsize(-1L);
                    localFiles.setTotalsize(-1L);
                    localFiles.setFileurl(this.url);
                    localFiles.setFilepath(this.path);
                    try {
                        // this.path is already set when the insert throws, so this call returns ""
                        // but the next call returns the built path without trying the insert
                        // again.
                        XLEnSentContext.getInstance().insertOrReplaceLocalFiles(localFiles);
                    } catch (Exception ex) {
                        LogManager.e(ex);
                        return "";
                    }
                }
            }
            return this.path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEx(){
            return this.ex;
        }

        public void setEx(String ex){
            this.ex = ex;
        }

        public int getTryTime() {
            return this.tryTime;
        }

        public void setTryTime(int tryTime) {
            this.tryTime = tryTime;
        }
    }

    /**
     * One download group: a blocking queue of files, a status code, a listener and a running total
     * of the files added.
     */
    public static class DownloadHelper {
        /**
         * 0 when new or after a failed run, 2 while a worker runs, 1 after success, and 3 as the
         * request for the timer to start a run.
         */
        private int status;
        /**
         * Only grows: every add, including each requeue of a failed file, raises it, and taking a
         * file never lowers it.
         */
        private int total;
        private String key;
        private LinkedBlockingQueue<DownloadFile> downloadFiles;
        private DownloadListener listener;

        public DownloadHelper(String key, LinkedBlockingQueue<DownloadFile> downloadFiles, DownloadListener downloadListener) {
            this.status = 0;
            // A null queue is rejected with DownloadException; total starts at the queue's size at
            // construction.
            if (downloadFiles == null)
                throw new DownloadException("Queue is empty!");
            this.key = key;
            this.downloadFiles = downloadFiles;
            this.listener = downloadListener;
            this.total = downloadFiles.size();
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getKey() {
            return key;
        }

        public DownloadListener getListener() {
            return listener;
        }

        public void setListener(DownloadListener listener) {
            this.listener = listener;
        }

        public synchronized int getCount() {
            return this.downloadFiles.size();
        }

        public int getTotal() {
            return this.total;
        }

        public synchronized void addDownloadFiles(Queue<DownloadFile> downloadFiles) {
            if (downloadFiles == null)
                throw new DownloadException("Queue is empty!");
            this.total += downloadFiles.size();
            this.downloadFiles.addAll(downloadFiles);
        }

        /**
         * Returns null when the queue is empty.
         */
        public synchronized DownloadFile getDownloadFile() {
            return this.downloadFiles.poll();
        }

        /**
         * startDownload uses this to put a file back, so each retry or empty-path return adds one
         * to total.
         */
        public synchronized void addDownloadFile(DownloadFile downloadFile) {
            if (downloadFile == null)
                throw new DownloadException("DownloadFile is empty!");
            ++total;
            this.downloadFiles.add(downloadFile);
        }

        public void success() {
            if (this.listener != null)
                this.listener.onDownloadSuccess(key);
        }

        public void failed() {
            if (this.listener != null)
                this.listener.onDownloadFailed(key);
        }
    }

    /**
     * As an IllegalArgumentException it is unchecked, so callers of the helper's constructor and
     * add methods are not made to catch it.
     */
    public static class DownloadException extends IllegalArgumentException {
        public DownloadException(String message) {
            super(message);
        }
    }

    /**
     * updateInfo gets the bytes written so far for the current file, that file's content length
     * (-1 when unknown), the attempts the run has already made, and the helper's total.
     */
    public interface DownloadListener {
        void onDownloadSuccess(String key);

        void onDownloadFailed(String key);

        void updateInfo(long current, long total, int offset, int all);
    }
}
