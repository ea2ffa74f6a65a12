/*
 * Exposes the IUpload entry points and also serves as the IUpload.CallBack that every added task
 * reports to. It joins a TaskManger, which holds the per-tag queues, with an UploadDelegateHelper,
 * which feeds the on-screen views. Adding, removing or restarting a task, and each upload success
 * or failure, calls startTask so the next waiting task in the same tag can begin. Progress and
 * publish results are only passed on to the views.
 */
package net.fenrezo.android.common.upload.business;

import android.app.Application;
import android.support.v4.app.FragmentManager;

import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;

public class UploadHelper implements IUpload, IUpload.CallBack {


    /**
     * Static counter shared by every instance; the first createTaskId call returns "1", the next
     * "2", and so on.
     */
    public static int taskId = 0;

    public static String createTaskId() {
        taskId++;
        return String.valueOf(taskId);
    }

    private TaskManger mTaskManger;

    private UploadDelegateHelper mDelegateHelper;

    public UploadHelper() {
        mTaskManger = new TaskManger();
        mDelegateHelper = new UploadDelegateHelper();
    }

    /**
     * The callback is set before startTask, so the onProgressChange fired inside start() already
     * reaches this helper. addView only has an effect when a delegate for the tag is resumed;
     * otherwise the view appears on that delegate's next resume.
     */
    @Override
    public void addTask(String delegateTag, IUploadTask task) {
        mTaskManger.addTask(delegateTag, task);
        task.setCallback(this);
        task.setDelegateTag(delegateTag);
        mTaskManger.startTask(delegateTag);
        mDelegateHelper.addView(task);
    }

    /**
     * Once the task is gone from the manager, removeView succeeds in dropping its view. startTask
     * runs even when the id was not found.
     */
    @Override
    public void remove(String delegateTag, String taskId) {
        IUploadTask uploadTask = mTaskManger.removeTask(delegateTag, taskId);
        if (uploadTask != null) {
            uploadTask.stop();
            mDelegateHelper.removeView(delegateTag, taskId);
        }
        mTaskManger.startTask(delegateTag);
    }

    /**
     * A running task is left alone. After reset the task is WAIT again, but it starts only if no
     * other task in its tag is START or RUNNING and it is the first WAIT task in list order.
     */
    @Override
    public void reStart(String delegateTag, String taskId) {
        IUploadTask uploadTask = mTaskManger.getTaskByTag(delegateTag, taskId);
        if (uploadTask == null) {
            return;
        }

        if (uploadTask.isRunning()) {
            return;
        }

        uploadTask.reset();
        mTaskManger.startTask(delegateTag);
    }


    @Override
    public void clear() {
        // Stops and forgets all tasks; existing views are not told.
        mTaskManger.clear();
    }

    @Override
    public ITaskManager getTaskManager() {
        return mTaskManger;
    }

    @Override
    public void registerFragment(FragmentManager fragmentManager) {
        mDelegateHelper.registerFragment(fragmentManager);
    }

    @Override
    public void unRegisterFragment(FragmentManager fragmentManager) {
        mDelegateHelper.unRegisterFragment(fragmentManager);
    }

    @Override
    public void registerApplication(Application application) {
        mDelegateHelper.registerApplication(application);
    }

    /**
     * Views hear about the finished upload before the next task starts. The task is SUCCESS here
     * and may still publish afterwards, and since PUBLISHING does not block startTask, the next
     * upload can overlap that publish.
     */
    @Override
    public void onSuccess(IUploadTask inUploadTask) {
        mDelegateHelper.onTaskUploadSuccess(inUploadTask, mTaskManger);
        mTaskManger.startTask(inUploadTask.getDelegateTag());

    }

    @Override
    public void onFail(IUploadTask inUploadTask) {

        mDelegateHelper.onTaskUploadFail(inUploadTask, mTaskManger);
        mTaskManger.startTask(inUploadTask.getDelegateTag());

    }

    /**
     * Progress and publish results below only update views and never start another task.
     */
    @Override
    public void onProgressChange(IUploadTask inUploadTask) {
        mDelegateHelper.onProgressUpdate(inUploadTask, mTaskManger);
    }

    @Override
    public void publishSuccess(IUploadTask inUploadTask) {
        mDelegateHelper.onPublishSuccess(inUploadTask);
    }

    @Override
    public void publishFailed(IUploadTask inUploadTask) {
        mDelegateHelper.onPublishFailed(inUploadTask);
    }
}
