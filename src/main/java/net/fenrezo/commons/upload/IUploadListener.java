/*
 * Callbacks a running FileUploadManager makes for start, success with its full resource list,
 * failure, per-file progress and alerts.
 */
package net.fenrezo.commons.upload;

import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;

public interface IUploadListener {
    void onUploadStart();

    void onUploadSuccess(List<M_Resource> uploadedList);

    void onUploadFail();

    void onUploadProgress(float progress, int currentTask, int totalTask);

    void alert(String message);
}
