/*
 * Views are matched to tasks through getTaskId; upload callbacks get the task manager, and publish
 * callbacks get the server result or an error message.
 */
package net.fenrezo.android.common.upload.business.imp;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A view that shows one upload task.
 */
public interface IUploadViewDelegate {
    String getTaskId();

    void onProgressUpdate(ITaskManager manager);

    void onTaskUploadSuccess(ITaskManager manager);

    void onTaskUploadFail(ITaskManager manager);

    void onPublishSuccess(RE_Result result);

    void onPublishFailed(String errorMsg);
}
