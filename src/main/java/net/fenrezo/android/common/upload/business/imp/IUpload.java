/*
 * Declares the upload manager contract: callers add, remove and restart background tasks by a
 * caller tag and task id, tie task handling to a fragment manager or the application, and receive
 * progress, upload and publish outcomes through CallBack. Fetcher hands out one shared
 * UploadHelper as the implementation.
 */
package net.fenrezo.android.common.upload.business.imp;

import android.app.Application;
import android.support.v4.app.FragmentManager;

import net.fenrezo.android.common.upload.business.UploadHelper;

public interface IUpload {


    void clear();

    /**
     * 添加后台任务
     *
     * @param tag  调用方标签
     * @param task 任务类
     */
    void addTask(String tag, IUploadTask task);

    /**
     * @param tag    调用方标签
     * @param taskId 任务标签
     */
    void remove(String tag, String taskId);

    /**
     * @param tag    调用方标签
     * @param taskId 任务标签
     */
    void reStart(String tag, String taskId);

    /**
     * activity管理任务
     */
    void registerFragment(FragmentManager fragment);

    /**
     * activity管理任务
     */
    void unRegisterFragment(FragmentManager fragment);

    /**
     * application管理任务
     */
    void registerApplication(Application application);


    /**
     * Upload outcomes (onSuccess, onFail) and publish outcomes (publishSuccess, publishFailed)
     * come through separate methods, each given the task that changed.
     */
    interface CallBack {

        void onProgressChange(IUploadTask delegateTask);

        void onSuccess(IUploadTask delegateTask);

        void onFail(IUploadTask delegateTask);

        void publishSuccess(IUploadTask delegateTask);

        void publishFailed(IUploadTask delegateTask);


    }

    /**
     * 全局任务管理器
     */
    ITaskManager getTaskManager();

    class Fetcher {

        private static IUpload mUpload;

        /**
         * Creates the UploadHelper on the first call and returns that same instance on every later
         * call, because the static field is only assigned while it is null.
         */
        public static IUpload getInstance() {

            if (mUpload == null) {
                mUpload = new UploadHelper();
            }

            return mUpload;
        }
    }

}
