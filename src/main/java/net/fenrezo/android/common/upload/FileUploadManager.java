/*
 * Uploads a list of resources one at a time and reports start, progress, alerts and the outcome to
 * a single listener. start refreshes file keys in the background, asks UploadDataHelper which
 * files still need uploading, then walks that sublist, handing each file to SingleFileTaskManager
 * and starting the next one from its success callback. mCurrentState gates the chain: it is 0
 * before any start, 1 while running and 3 once finished, failed or stopped, and the callbacks
 * inside start return early once it is not 1. Byte totals, the done-file count and the current
 * index are shared between the task callbacks and commandListener to build progress figures.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.task.SingleFileTask;
import net.fenrezo.android.common.upload.task.SingleFileTaskManager;
import net.fenrezo.android.core.concurrent.XLTask;

/**
 * Description：文件上传管理类
 */
public class FileUploadManager {

    /**
     * Holds its own copy of the caller's list; setFileList replaces the contents and resets the
     * resume index to 0.
     */
    private List<M_Resource> mFileList = new ArrayList<>();     // 所有的文件集

    /**
     * The subset of mFileList still to upload; mCurrentFileIndex indexes this list, not mFileList.
     */
    private List<M_Resource> mNeedUploadFileList;

    private M_Resource mCurrentResource;    // 目前上传的资源类

    private long mSingleFileUploadId;   // 单文件上传任务的id

    private long mTotalBytes;
    private long mCurrentBytes;
    private int mCurrentFileIndex;
    private long mSuccessFileBytes;
    /**
     * Holds the last totalBytes reported for the current file and is added to mSuccessFileBytes
     * when that file succeeds.
     */
    private long mCurrentBlockTotal; // 当前文件的总字节数
    private int mCurrentState; // 1: 上传中, 3: 已结束

    private int mHasUploadFileCount; // 已经上传过的文件数
    private int mTotalFileCount; // 上传文件总数(整体)

    private IUploadListener mListener;
    private boolean mCompressSuccess;
    private boolean mIsCompressVideo;

    public FileUploadManager(List<M_Resource> fileList) {
        setFileList(fileList);
    }

    public void setFileList(List<M_Resource> fileList) {
        mFileList.clear();
        if (fileList != null) {
            mFileList.addAll(fileList);
            mTotalFileCount = mFileList.size();
        } else {
            mTotalFileCount = 0;
        }
        mCurrentFileIndex = 0;
    }

    public FileUploadManager(List<M_Resource> fileList, IUploadListener listener) {
        this(fileList);
        mListener = listener;
    }

    public void setListener(IUploadListener listener) {
        mListener = listener;
    }

    /**
     * A second call while running is ignored; after a finish, failure or stop, the manager can be
     * started again.
     */
    public void start() {
        if (mCurrentState == 1) {
            return;
        }

        // 发送开始通知
        startListener();

        // 如果传入空集合,直接返回
        if (mTotalFileCount == 0) {
            // An empty list sends start and then success at once, with no background work.
            doneListener();
            return;
        }

        new XLTask<List<M_Resource>>() {
            @Override
            protected List<M_Resource> doInBackground() {
                // 刷新文件key
                UploadDataHelper.refreshFileKey(mFileList);
                return mFileList;
            }

            @Override
            protected void onSuccess(List<M_Resource> m_resources) {
                // 如果当前不是上传状态,直接返回
                if (mCurrentState != 1) {
                    return;
                }

                // 如果当前已经上传过一部分,从该位置开始读取
                if (mCurrentFileIndex > 0) {
                    // Resumes at the file where an earlier run stopped, reusing that run's needed
                    // list and byte totals instead of checking again.
                    startUploadFile(mCurrentFileIndex);
                    return;
                }

                // 批量检查当前需要上传的文件
                UploadDataHelper.getNotCheckedFileList(mFileList, new UploadDataHelper.IBatchCheckCallback() {
                    @Override
                    public void onCallBack(List<M_Resource> uploadFiles) {
                        // 如果当前不是上传中，跳出
                        if (mCurrentState != 1) {
                            return;
                        }

                        mNeedUploadFileList = uploadFiles;

                        // If nothing is left, the run succeeds at once. Otherwise the totals are
                        // reset and mHasUploadFileCount counts files already done: 5 files with 3
                        // still needed gives 2.
                        if (CommonUtil.isEmpty(mNeedUploadFileList)) {
                            doneListener();
                            return;
                        }

                        // 总共需要上传的文件byte
                        mTotalBytes = UploadFileHelper.getFileLists(mNeedUploadFileList);
                        // 当前文件所在位置
                        mCurrentBytes = 0L;
                        // 成功上传的文件大小
                        mSuccessFileBytes = 0L;
                        // 已经上传过的文件数
                        mHasUploadFileCount = mTotalFileCount - mNeedUploadFileList.size();

                        // 开始上传
                        startUploadFile(0);
                    }
                });
            }
        }.execute();
    }

    /**
     * Clearing the listener silences all later reports, and state 3 makes the pending callbacks in
     * start return early; the manager only removes its listener from the current task through
     * removeListener.
     */
    public void stop() {
        mCurrentState = 3;
        mListener = null;
        if (mCurrentResource != null) {
            SingleFileTaskManager.getInstance().removeListener(mSingleFileUploadId, mCurrentResource.getPath());
        }
    }

    /**
     * The check equals index >= mNeedUploadFileList.size(). With 5 files and 2 already done, index
     * 3 gives 2 + 3 = 5 and ends the run, after UploadDataHelper writes the results back into
     * mFileList.
     */
    private void startUploadFile(int index) {
        // 实际上传的array为fileList的子集,index需要转换
        if (mHasUploadFileCount + index >= mTotalFileCount) {
            // 完成刷新资源类最新状态
            UploadDataHelper.processUploadResult(mFileList, mNeedUploadFileList);
            doneListener();
            return;
        }

        // These per-file flags are reset before each file so that progress for one file does not
        // carry the previous file's values.
        mCompressSuccess = false;
        mIsCompressVideo = false;
        mCurrentFileIndex = index;
        mCurrentResource = mNeedUploadFileList.get(mCurrentFileIndex);

        // stop uses the returned id together with the resource path to detach from this task.
        mSingleFileUploadId = SingleFileTaskManager.getInstance().addTask(mCurrentResource, new SingleFileTask.ISingleFileListener() {
            @Override
            public void onUploadProgress(float progress, long bytes, long totalBytes, boolean isCompressVideo) {
                mCurrentBytes = bytes;
                mCurrentBlockTotal = totalBytes;
                mIsCompressVideo = isCompressVideo;
                refreshListener(progress);
            }

            @Override
            public void onUploadSuccess(M_Resource resource) {
                // 统计成功上传的文件大小
                mSuccessFileBytes += mCurrentBlockTotal;
                // Pre-incrementing moves to the next needed file, and startUploadFile ends the run
                // once the index passes the end.
                mCurrentResource.setFileKey(resource.getFileKey());
                // 进行下个文件的上传
                startUploadFile(++mCurrentFileIndex);
            }

            @Override
            public void onUploadFail() {
                // One failed file ends the whole run with state 3; later files are not tried.
                failListener();
            }

            @Override
            public void alert(String msg) {
                alertListener(msg);
            }

            @Override
            public void onSizeChanged(long newSize) {
                // Recomputes the overall total so that later progress uses the new size.
                mCurrentResource.setLocalThumbFileSize(newSize);
                // 刷新当前总文件大小
                mTotalBytes = UploadFileHelper.getFileLists(mNeedUploadFileList);
            }
        });

    }

    public int getState() {
        return mCurrentState;
    }

    public boolean isRunning() {
        return mCurrentState == 1;
    }

    private void startListener() {
        mCurrentState = 1;
        commandListener(ActionType.start);
    }

    private void refreshListener(float progress) {
        commandListener(ActionType.progress, progress, null);
    }

    private void doneListener() {
        mCurrentState = 3;
        commandListener(ActionType.success);
    }

    private void failListener() {
        mCurrentState = 3;
        commandListener(ActionType.fail);
    }

    private void alertListener(String msg) {
        commandListener(ActionType.alert, 0.0f, msg);
    }

    private void commandListener(ActionType action) {
        commandListener(action, 0.0f, null);
    }

    /**
     * With no listener set, or after stop cleared it, nothing is sent, but the state change made
     * by the caller still stands. For progress, the finished bytes plus the current file's bytes
     * are capped at the total, e.g. 30 MB done + 4 MB current gives 34 of 50, and progress is
     * clamped to the range 0 to 1.
     */
    private void commandListener(ActionType action, float progress, String msg) {
        if (mListener == null) {
            return;
        }

        long currentBytes = 0L;
        if (action == ActionType.progress) {
            // 加上成功上传的文件和当前文件的进度
            currentBytes = mSuccessFileBytes + mCurrentBytes;
            if (currentBytes > mTotalBytes) {
                // 保证进度不超过总大小
                currentBytes = mTotalBytes;
            }

            if (mCompressSuccess) {
                // 转换成占据50%进度
                progress = 0.5f + progress * 0.5f;
            }

            if (progress > 1.0f) {
                progress = 1.0f;
            }

            if (progress < 0f) {
                progress = 0f;
            }
        }

        switch (action) {
            case start:
                mListener.onUploadStart();
                break;
            // The file number counts files already done: index 0 with 2 done reports file 3 of 5.
            case progress:
                //当前第几个文件进行上传，加上已经是上传过的
                mListener.onUploadProgress(progress, mCurrentFileIndex + mHasUploadFileCount + 1, mTotalFileCount, mIsCompressVideo, currentBytes, mTotalBytes);
                break;
            case success:
                mListener.onUploadSuccess(mFileList);
                break;
            case fail:
                mListener.onUploadFail();
                break;
            case alert:
                // Null or empty alert messages are dropped.
                if (!TextUtils.isEmpty(msg)) {
                    mListener.alert(msg);
                }
                break;
        }
    }

    private enum ActionType {
        start, progress, success, fail, alert
    }

}
