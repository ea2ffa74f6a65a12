package net.fenrezo.android.common.upload.business.imp;

import java.util.List;

/**
 * The background upload tasks, grouped by the tag of the page that started them.
 */
public interface ITaskManager {
    IUploadTask getTaskByTag(String delegateTag, String taskId);

    /** A copy of the tag's tasks, or null when it has none. */
    List<IUploadTask> getTasksByTag(String delegateTag);

    /** The number of tags that have a running task. */
    int concurrentCount();
}
