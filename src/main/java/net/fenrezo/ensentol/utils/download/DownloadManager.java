/*
 * Downloads word audio files grouped by type code. One singleton keeps a holder per code, and each
 * holder maps word ids to running tasks. download adds words to a holder and skips ids that
 * already have a task; each new task is set to waiting and handed to the shared download pool. A
 * task copies the file to a temp path and moves it to the local path, or takes an existing local
 * file as done, and on success records the word's file in the database. When a task ends, its
 * removal is posted to the UI thread, and once a code's holder is empty every observer gets
 * downloadComplete for that type.
 */
package net.fenrezo.ensentol.utils.download;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.ensentol.model.DownloadBean;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.YunWordMp3Info;

public class DownloadManager {
    private static DownloadManager instance;
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_SUCCESS = 4;
    public static final int STATE_FAILED = 5;
    private static final int STATE_PASS = 6;
    private Map<String, Integer> mSuccessCount = new LinkedHashMap<>();
    private Map<String, DownloadHolder> mDownloadHolders = new HashMap<>();
    private List<DownloadObserver> mObservers = new LinkedList<>();
    public static Map<M_Word, String> fileUrlMap = new LinkedHashMap<>();

    /**
     * The local file name is the word id itself with no extension, unlike the ".mp3" name set on
     * the DownloadBean.
     */
    public static String getMp3File(String enId) {
        return enId;
    }

    public static String getMp3Dir(String ekCode) {
        return XLFileManager.getDownloadDir(XLDataType.Private) + File.separator + ekCode;
    }

    /**
     * Example: ekCode "A1" and enId "42" give the private download dir followed by "/A1/42". The
     * temp path has the same layout under the temp dir.
     */
    public static String getMp3UrlLocal(M_Type type, M_Word item) {
        return getMp3Dir(type.getEkCode()) + File.separator + getMp3File(item.getEnId());
    }

    private static String getMp3UrlTemp(M_Type type, M_Word item) {
        return XLFileManager.getDownloadDir(XLDataType.Temp) + File.separator + type.getEkCode() + File.separator + getMp3File(item.getEnId());
    }

    /**
     * Returns true for an empty list and false at the first word whose local file is missing. It
     * checks only that the file exists, not its size.
     */
    public static boolean checkAllMp3IsExists(List<M_Word> list, M_Type type) {
        for (M_Word item : list) {
            File mp3File = new File(getMp3UrlLocal(type, item));
            if (!mp3File.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tasks leave their holder once the posted removal runs, so this returns null both for words
     * never queued and for finished ones.
     */
    public DownloadBean getCurrentState(M_Type type, M_Word item) {
        DownloadTask task = getTaskByType(type, item);
        return task == null ? null : task.mBean;
    }

    /**
     * A type counts as downloading while its holder still holds any task; a null type gives false.
     */
    public boolean isDownloading(M_Type type) {
        if (type != null) {
            DownloadHolder holder = mDownloadHolders.get(type.getEkCode());
            return holder != null && !CommonUtil.isEmpty(holder.tasks);
        }
        return false;
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    private DownloadBean initDownloadBean(M_Word item) {
        DownloadBean bean = new DownloadBean();
        bean.setDownloadUrl(item.getFileUrl());
        bean.setFileName(item.getEnId() + ".mp3");
        bean.setDownloadState(0);
        return bean;
    }

    /**
     * A holder keeps the M_Type it was first made with, so later calls that pass another object
     * with the same ekCode still run their tasks with the first one.
     */
    public void download(List<M_Word> list, M_Type type) {
        DownloadHolder holder;
        if (mDownloadHolders.containsKey(type.getEkCode())) {
            holder = mDownloadHolders.get(type.getEkCode());
        } else {
            holder = new DownloadHolder(type);
            mDownloadHolders.put(type.getEkCode(), holder);
        }
        holder.addTasks(list);
    }

    public void download(M_Word item, M_Type type) {
        DownloadHolder holder;
        if (mDownloadHolders.containsKey(type.getEkCode())) {
            holder = mDownloadHolders.get(type.getEkCode());
        } else {
            holder = new DownloadHolder(type);
            mDownloadHolders.put(type.getEkCode(), holder);
        }
        holder.addTask(item);
    }


    /**
     * Starts the task at once; the check against duplicates happens earlier, in
     * DownloadHolder.addTask.
     */
    private DownloadTask downloadActual(M_Word item, M_Type type) {
        DownloadBean bean = initDownloadBean(item);
        bean.setType(type);
        bean.setDownloadState(STATE_WAITING);
        DownloadTask task = new DownloadTask(bean, type, item);
        ThreadManager.getDownloadPool().execute(task);
        return task;
    }


    public void addObserver(DownloadObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public synchronized void deleteObserver(DownloadObserver observer) {
        mObservers.remove(observer);
    }

    public interface DownloadObserver {
        void downloadComplete(M_Type type);
    }

    /**
     * 在UI线程中执行
     *
     * @param type
     * @param item
     */
    private void removeTask(final M_Type type, final M_Word item) {
        // Removal and the completion check run on the UI thread, not on the download thread that
        // finished.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadHolder holder = mDownloadHolders.get(type.getEkCode());
                if (holder != null) {
                    holder.removeTask(item);
                    notifyComplete(type);
                }
            }
        });
    }


    @Nullable
    private DownloadTask getTaskByType(M_Type type, M_Word item) {
        if (type == null || item == null) {
            return null;
        }
        DownloadHolder holder = mDownloadHolders.get(type.getEkCode());
        // Tasks are found by word id within the type's holder, so the same id under two codes is
        // two separate tasks.
        return holder == null ? null : holder.tasks.get(item.getEnId());
    }

    /**
     * Observers are told only when the type has no tasks left, so words added together give one
     * callback after the last of them is removed, not one per word.
     */
    private void notifyComplete(M_Type type) {
        if (!isDownloading(type)) {
            ListIterator<DownloadObserver> iterator = mObservers.listIterator();
            while (iterator.hasNext()) {
                iterator.next().downloadComplete(type);
            }
        }
    }


    class DownloadHolder {
        Map<String, DownloadTask> tasks = new HashMap<>();
        M_Type mType;

        DownloadHolder(M_Type type) {
            mType = type;
        }

        void addTasks(List<M_Word> list) {
            for (M_Word item : list) {
                addTask(item);
            }
        }

        void addTask(M_Word item) {
            // An id already in the map is ignored, so asking again for a word that is still being
            // fetched does not start a second download.
            if (!tasks.containsKey(item.getEnId())) {
                tasks.put(item.getEnId(), downloadActual(item, mType));
            }
        }

        void removeTask(M_Word item) {
            tasks.remove(item.getEnId());
        }
    }

    //保存成功的下载，不再进行下载
    class DownloadTask implements Runnable {

        private DownloadBean mBean;
        private M_Type type;
        private M_Word word;

        public DownloadTask(DownloadBean downloadBean, M_Type type, M_Word item) {
            mBean = downloadBean;
            this.type = type;
            word = item;
        }

        @Override
        public void run() {
            mBean.setDownloadState(STATE_DOWNLOADING);
            HttpURLConnection con = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                //地址，本地地址，临时地址
                File temp = new File(getMp3UrlTemp(type, word));
                File down = new File(getMp3UrlLocal(type, word));
                //如果文件存在，不走下载逻辑
                XLLibCoreUtils.createParentDir(temp.getAbsolutePath());
                XLLibCoreUtils.createParentDir(down.getAbsolutePath());
                // An existing local file counts as done with no network call. doSuccess with a
                // null temp only records it in the database.
                if (down.exists()) {
                    doSuccess(null, down);
                    return;
                }
                String urlStr = word.getFileUrl();
                URL url = new URL(urlStr);
                con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.setConnectTimeout(10000);
                // A connect or read timeout throws into the catch below and marks the task failed.
                con.setReadTimeout(4000);
                con.setUseCaches(false);
                con.setInstanceFollowRedirects(true);
                con.setRequestMethod("GET");
                con.connect();
                is = con.getInputStream();
                long totalSize = con.getContentLength();
                long downloaded = 0;

                fos = new FileOutputStream(temp);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloaded += len;
                }
                // Success needs the byte count to equal Content-Length, or an unknown length of -1.
                // A mismatch sets neither success nor failure, so the state stays
                // STATE_DOWNLOADING.
                if (totalSize < 0 || downloaded == totalSize) {
                    doSuccess(temp, down);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                doFailed();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
                // The finally block also runs on the early return, so every task is removed and
                // may trigger notifyComplete: cached, finished, failed or length-mismatched.
                removeTask(type, word);
            }
        }

        void doFailed() {
            mBean.setDownloadState(STATE_FAILED);
        }

        void doSuccess(File temp, File down) {
            mBean.setDownloadState(STATE_SUCCESS);
            // The temp copy is moved only when no local file exists yet; the database row gets the
            // local path either way.
            if (!down.exists() && temp != null) {
                temp.renameTo(down);
            }
            XLDataBaseManager.getInstance().insertOrReplace(new YunWordMp3Info(word.getEnId(), down.getAbsolutePath(), type.getEkCode()));
        }
    }
}
