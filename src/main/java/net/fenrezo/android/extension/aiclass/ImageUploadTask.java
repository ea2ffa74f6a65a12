/*
 * Uploads picked images one at a time through a FileUploadManager, queuing requests that arrive
 * while another is running and reporting every task's state to a callback. addAndExecute reports
 * the waiting state right away and starts the queue only when no task is running; the manager's
 * success and failure callbacks report the result and then start the next queued item, so
 * mRunningTask is set exactly while an upload is in progress. Progress reports are filtered so the
 * same task and whole percent are sent only once.
 */
package net.fenrezo.android.extension.aiclass;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;

public class ImageUploadTask implements IUploadListener {

    /**
     * These codes are passed through the callback to the page's upload function, so the page
     * depends on their numeric values.
     */
    private static final int STATE_WAITING = 0;
    private static final int STATE_UPLOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;

    private FileUploadManager mUploadManager;

    private IImageUploadCallback mCallback;

    private LinkedList<ImageUploadTaskItem> mTaskItemQueue;
    private ImageUploadTaskItem mRunningTask;

    /**
     * Last task id and percent sent, used to drop repeated progress reports.
     */
    private String mPreviousTaskId;
    private int mPreviousPercent;

    public ImageUploadTask(IImageUploadCallback callback) {
        mCallback = callback;
        mTaskItemQueue = new LinkedList<>();
        mUploadManager = new FileUploadManager(null, this);
    }

    /**
     * Waiting is reported immediately, even when the item has to queue behind a running upload.
     */
    public void addAndExecute(String taskId, String imageUrl) {
        mTaskItemQueue.add(new ImageUploadTaskItem(taskId, imageUrl));
        mCallback.onUpload(taskId, STATE_WAITING, 0, null, null, 0);
        if (mRunningTask != null) {
            return;
        }
        pickFirstAndExe();
    }

    public void pickFirstAndExe() {
        // Clearing the running task first means an empty queue leaves the task idle, so the next
        // addAndExecute starts work again.
        mRunningTask = null;
        if (mTaskItemQueue.isEmpty()) {
            return;
        }
        mRunningTask = mTaskItemQueue.removeFirst();
        M_Resource resource = new M_Resource();
        resource.setPath(new File(mRunningTask.imageUrl));
        List<M_Resource> fileList = new ArrayList<>(1);
        fileList.add(resource);
        mUploadManager.setFileList(fileList);
        mUploadManager.start();
    }

    @Override
    public void onUploadProgress(float progress, int current, int total, boolean isUploading, long nowLength, long totalLength) {
        // Example: progress 0.437 becomes 43 after truncation; a later 0.439 for the same task
        // also gives 43 and is dropped, while 0.44 gives 44 and is reported.
        int percent = (int) (progress * 100);
        if (CommonUtil.equalsIgnoreCase(mRunningTask.taskId, mPreviousTaskId) && percent == mPreviousPercent) {
            return;
        }
        mPreviousTaskId = mRunningTask.taskId;
        mPreviousPercent = percent;
        mCallback.onUpload(mRunningTask.taskId, STATE_UPLOADING, percent, null, null, 0);
    }

    @Override
    public void onUploadSuccess(List<M_Resource> resourceList) {
        //只上传1个，最后resourceList只有一个
        M_Resource resource = resourceList.get(0);
        // Success sends percent 100 with the file key, decoded name and size converted to a long,
        // then moves on to the next queued item.
        mCallback.onUpload(mRunningTask.taskId, STATE_SUCCESS, 100, resource.getFileKey(),
                resource.getDecodedFileName(), ConvertUtil.toLong(resource.getFileSize()));
        pickFirstAndExe();
    }

    @Override
    public void onUploadFail() {
        // Failure is reported with percent 0 and empty file details, and the queue still continues
        // with the next item.
        mCallback.onUpload(mRunningTask.taskId, STATE_FAIL, 0, null, null, 0);
        pickFirstAndExe();
    }

    @Override
    public void alert(String hint) {
        ToastUtil.xToast(hint);
    }

    @Override
    public void onUploadStart() {

    }

    public interface IImageUploadCallback {

        void onUpload(String taskId, int state, int percent, String fileKey, String fileName, long size);

    }

    public static class ImageUploadTaskItem {

        String taskId;
        String imageUrl;

        public ImageUploadTaskItem(String taskId, String imageUrl) {
            this.taskId = taskId;
            this.imageUrl = imageUrl;
        }
    }

}
