package net.fenrezo.android.common.upload;

import net.fenrezo.android.common.model.M_Resource;

import java.util.List;

/**
 * Follows an upload of FileUploadManager.
 */
public interface IUploadListener {
    void onUploadStart();

    /**
     * percent is a fraction of the current file; currentPosition counts from 1 among totalCount
     * files; currentSize and totalSize are bytes.
     */
    void onUploadProgress(float percent, int currentPosition, int totalCount, boolean isVideo, long currentSize, long totalSize);

    void onUploadSuccess(List<M_Resource> uploadedList);

    void onUploadFail();

    void alert(String message);
}
