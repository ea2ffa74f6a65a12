/*
 * Resolves a file for a remote path and reports the result through IDownloadListener callbacks.
 * start() first accepts an existing local file, then a completed cache file named from the MD5 of
 * the remote path, and only otherwise starts an HTTP download into a ".part" temp file. The
 * progress callback renames the temp file to the final name on success. When the listener is a
 * LifecycleOwner, the task observes its lifecycle, and at ON_DESTROY stop() closes the call and
 * deletes the temp file.
 */
package net.fenrezo.android.extension.file;

import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import java.io.File;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

public class SingleDownloadTask implements LifecycleObserver {

    private String mRemotePath;
    private String mLocalPath;
    /**
     * Final cache path built by setTempFileName(); it is set only when a remote path is present.
     */
    private String mSavedFileName;
    /**
     * Download target; it is renamed to mSavedFileName once a non-empty body arrives.
     */
    private String mTempFileName;

    private XLCall<File> mDownloadXLCall;

    private IDownloadListener mDownloadListener;

    public SingleDownloadTask(IDownloadListener downloadListener, String remotePath, String filePath) {
        mRemotePath = remotePath;
        mLocalPath = filePath;
        mDownloadListener = downloadListener;
    }

    public interface IDownloadListener {
        void onSuccess(String filePath);

        void onProgress(long soFarBytes, long totalBytes);

        void onFail();
    }

    /**
     * Callbacks can fire before start() returns: a missing path or an existing file is reported
     * synchronously.
     */
    public void start() {
        if (TextUtils.isEmpty(mLocalPath) && TextUtils.isEmpty(mRemotePath)) {
            mDownloadListener.onFail();
            return;
        }
        if (!TextUtils.isEmpty(mLocalPath) && FileUtil.isExists(mLocalPath)) {
            mDownloadListener.onSuccess(mLocalPath);
            return;
        }
        if (!TextUtils.isEmpty(mRemotePath)) {
            // Must run before the existence check and downloadFile(), because both read the
            // derived names.
            setTempFileName();
            File file = new File(mSavedFileName);
            // A zero-length file counts as absent and is downloaded again.
            if (file.exists() && file.length() > 0) {
                mDownloadListener.onSuccess(mSavedFileName);
                return;
            }
            downloadFile();
        } else {
            mDownloadListener.onFail();
        }
    }

    private void stop() {
        if (mDownloadListener instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) mDownloadListener;
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        XLLibCoreUtils.closeCall(mDownloadXLCall);
        // Only the partial temp file is removed; a completed saved file is kept for later start()
        // calls.
        net.fenrezo.android.common.file.FileUtil.delete(mTempFileName);
    }

    private void downloadFile() {
        // Closes any call left from an earlier start() before the field is replaced.
        net.fenrezo.android.core.common.XLLibCoreUtils.closeCall(mDownloadXLCall);

        LifecycleOwner lifecycleOwner = null;
        // When the listener is a LifecycleOwner, the task registers itself with its lifecycle, so
        // destroy() runs stop() at ON_DESTROY. Otherwise null is passed on.
        if (mDownloadListener instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) mDownloadListener;
            lifecycleOwner.getLifecycle().addObserver(SingleDownloadTask.this);
        }
        mDownloadXLCall = XLApiManager.ready().downloadFile(lifecycleOwner, mRemotePath, mTempFileName, false, mFileCallBack);
    }

    /**
     * Example: with an extension of "png", the saved name is the MD5 string of the whole remote
     * path plus ".png" in the cache download directory, and the temp name adds ".part".
     */
    private void setTempFileName() {
        String finalSavedName = MD5Util.md5(mRemotePath);
        String extension = XLFileExtension.getFileExtension(mRemotePath);
        mSavedFileName = XLFileManager.getDownloadFile(XLDataType.Cache, finalSavedName + "." + extension);
        mTempFileName = mSavedFileName + ".part";
    }

    private XLApiProgressCallback<File> mFileCallBack = new XLApiProgressCallback<File>() {

        @Override
        public void onSuccess(XLCall<File> call, XLResponse<File> response) {
            File file = response.body();
            if (file != null && file.length() > 0) {
                // renameTo can return false, for example across file systems, and that case is
                // reported as onFail.
                if (file.renameTo(new File(mSavedFileName))) {
                    mDownloadListener.onSuccess(mSavedFileName);
                } else {
                    mDownloadListener.onFail();
                }
            } else {
                mDownloadListener.onFail();
            }
        }

        @Override
        public void onFailure(XLCall<File> call, Throwable t) {
            mDownloadListener.onFail();
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes, boolean done) {
            // The done flag is not passed on; completion is reported through onSuccess instead.
            mDownloadListener.onProgress(currentBytes, totalBytes);
        }
    };

    /**
     * Runs only if downloadFile() registered the task, which happens only when the listener is a
     * LifecycleOwner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        stop();
    }
}
