/*
 * Describes one background upload task. A task is started and stopped under a caller tag, and it
 * reports sizes, counts, progress and an UploadState. It carries two resource lists and the result
 * of publishing, and it reports through an IUpload.CallBack. Builder gathers the tag, the two
 * lists, a call object, free-form params and success and error messages. Its build method then
 * creates an UploadTask with an id from UploadHelper and copies these values onto it.
 */
package net.fenrezo.android.common.upload.business.imp;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.business.UploadHelper;
import net.fenrezo.android.common.upload.business.UploadTask;
import net.fenrezo.android.core.http.RE_Result;

public interface IUploadTask {

    /**
     * 开始上传
     */
    void start(String taskTag);

    /**
     * 停止上传
     */
    void stop();


    Object getTag();

    /**
     * 文件大小
     *
     * @return
     */
    long totalSize();

    /**
     * 上传成功文件大小
     *
     * @return
     */
    long successSize();

    /**
     * 文件数量
     *
     * @return
     */
    int totalCount();

    /**
     * 上传成功数量
     *
     * @return
     */
    int successCount();

    /**
     * 获取上传过程中的错误信息
     *
     * @return
     */
    String getErrorMessage();

    /**
     * 获取进度
     *
     * @return
     */
    int getProgress();

    /**
     * 获取任务id
     *
     * @return
     */
    String getTaskId();

    /**
     * 是否正在运行中
     *
     * @return
     */
    boolean isRunning();

    /**
     * 获取文件名称
     *
     * @return
     */
    String getFileName();

    /**
     * 获取状态
     *
     * @return
     */
    UploadState getState();

    /**
     * 设置文件列表
     *
     * @param firstList
     * @param secondList
     */
    void setResources(List<M_Resource> firstList, List<M_Resource> secondList);

    /**
     * 触发事件的调用方标识
     *
     * @param delegateTag
     */
    void setDelegateTag(String delegateTag);

    /**
     * 获取触发事件的调用方标识
     *
     * @return
     */
    String getDelegateTag();

    /**
     * 获取第一个接口的文件列表
     *
     * @return
     */
    @Nullable
    List<M_Resource> getFirstResourceList();

    /**
     * 获取第二个接口的文件列表
     *
     * @return
     */
    @Nullable
    List<M_Resource> getSecondResourceList();

    /**
     * 设置回调
     *
     * @param callback
     */
    void setCallback(IUpload.CallBack callback);

    /**
     * 发布是否成功
     *
     * @return
     */
    boolean isPublishSuccess();

    /**
     * 获取发布成功之后的返回值
     *
     * @return
     */
    RE_Result getResult();


    /**
     * 完成
     */
    void complete();

    /**
     * 重置
     */
    void reset();

    /**
     * 任务类型
     */
    UploadType getType();


    /**
     * By their comments, the constants cover an upload phase, a later publish phase, and COMPLETE
     * for a finished task.
     */
    enum UploadState {
        /**
         * 等待
         */
        WAIT,

        /**
         * 开始
         */
        START,
        /**
         * 运行中
         */
        RUNNING,
        /**
         * 失败
         */
        FAIL,
        /**
         * 上传成功
         */
        SUCCESS,
        /**
         * 发布过程中
         */
        PUBLISHING,
        /**
         * 发布失败
         */
        PUBLISH_FAIL,
        /**
         * 发布成功
         */
        PUBLISH_SUCCESS,
        /**
         * 任务结束
         */
        COMPLETE,

    }


    enum UploadType {
        /**
         * 压缩
         */
        COMPRESS,
        /**
         * 上传
         */
        UPLOAD
    }


    /**
     * Nothing reaches a task until build is called; every setter returns this so calls can be
     * chained.
     */
    class Builder {

        private String successMessage;
        private String errorMessage;
        /**
         * 用来标记任务
         */
        private Object tag;
        /**
         * 第一个文件列表
         */
        private List<M_Resource> mFirstList;
        /**
         * 第二个文件列表
         */
        private List<M_Resource> mSecondList;
        /**
         * 上传回调，不能是Context或Fragment，否则会导致内存泄漏
         */
        private IUploadCall mIUploadCall;
        /**
         * Free-form values set through param; a repeated key replaces the earlier value, as
         * HashMap.put does.
         */
        private HashMap<String, Object> mObjects = new HashMap<>();

        public Builder setIUploadCall(IUploadCall iUploadCall) {
            // The check uses the runtime type, so an object that is an IUploadCall and also a
            // Context or Fragment makes this throw a RuntimeException instead of being stored.
            if (iUploadCall instanceof Context || iUploadCall instanceof Fragment) {
                throw new RuntimeException("请使用 局部变量 全局变量会导致内存泄漏");
            }
            mIUploadCall = iUploadCall;
            return this;
        }

        /**
         * Stores the caller's list reference as it is, so changes the caller makes to that list
         * before build are seen by the task.
         */
        public Builder firstList(List<M_Resource> firstList) {
            mFirstList = firstList;
            return this;
        }

        /**
         * Wraps a single resource in a one-element list; a null resource clears the first list
         * instead of storing a list that holds null.
         */
        public Builder firstList(M_Resource firstList) {
            if (firstList == null) {
                mFirstList = null;
            } else {
                mFirstList = new ArrayList<>(1);
                mFirstList.add(firstList);
            }
            return this;
        }

        public Builder secondList(List<M_Resource> secondList) {
            mSecondList = secondList;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Works like the single-resource firstList: null clears the second list, and any other
         * value becomes a one-element list.
         */
        public Builder secondList(M_Resource secondList) {
            if (secondList == null) {
                mSecondList = null;
            } else {
                mSecondList = new ArrayList<>(1);
                mSecondList.add(secondList);
            }
            return this;
        }

        public Builder param(String key, Object value) {
            mObjects.put(key, value);
            return this;
        }


        public Builder errorMessage(String msg) {
            this.errorMessage = msg;
            return this;
        }

        public Builder successMessage(String msg) {
            this.successMessage = msg;
            return this;
        }

        public IUploadTask build() {

            // Each task gets its id from UploadHelper.createTaskId at build time, not when the
            // builder is created.
            UploadTask task = new UploadTask(UploadHelper.createTaskId());

            // Tag and call are only passed when non-null, so the task otherwise keeps whatever
            // UploadTask starts with; the lists and params are always passed, even when null or
            // empty.
            if (tag != null) {
                task.setTag(tag);
            }

            task.setResources(mFirstList, mSecondList);

            if (mIUploadCall != null) {
                task.setIUploadCall(mIUploadCall);
            }
            task.setParams(mObjects);

            // A null or empty message falls back to a default publish text. The default is written
            // back into the builder field, so a later build on the same builder reuses it.
            if (TextUtils.isEmpty(successMessage)) {
                successMessage = "发布成功";
            }

            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "发布失败";
            }

            task.setSuccessMessage(successMessage);
            task.setErrorMessage(errorMessage);

            return task;
        }
    }


}
