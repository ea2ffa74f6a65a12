package net.fenrezo.android.common.upload.business.imp;

import java.util.List;

/**
 * A page (activity or fragment) that shows the progress of the upload tasks started under its tag.
 */
public interface IUploadDelegate {
    /** Makes and returns the views of the page for the task. */
    List<IUploadViewDelegate> addView(IUploadTask uploadTask);

    /** Drops the view of the task; returns the task id. */
    String removeView(String taskId);

    /** The task views the page shows now. */
    List<IUploadViewDelegate> delegateModels();

    String delegateTag();

    /** False keeps the page from being told of its tasks. */
    boolean isDelegate();
}
