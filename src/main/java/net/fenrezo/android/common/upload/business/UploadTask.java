/*
 * Runs one upload job over two resource lists merged into one, and reports each step to an
 * IUpload.CallBack. It drives a FileUploadManager that it creates on the first start, and receives
 * that manager's progress, success and failure events as its IUploadListener. The state goes from
 * WAIT to START, then RUNNING, then SUCCESS or FAIL. After a success, if an IUploadCall was set,
 * it goes on to PUBLISHING and then PUBLISH_SUCCESS or PUBLISH_FAIL. complete() sets COMPLETE and
 * reset() returns the task to WAIT. setResources must come before the first start, because the
 * file manager is built from the merged list at that moment.
 */
package net.fenrezo.android.common.upload.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;

public class UploadTask implements IUploadTask, IUploadListener {
    protected String mDelegateTag;
    protected String mTaskId;
    protected int mProgress;
    protected int mSuccessCount;
    protected int mTotalCount;
    protected boolean isCompress;
    /**
     * Either byte sizes from the file manager or, while compressing, a fixed scale of 100.
     */
    protected long totalSize;
    protected long mCurSize;
    /**
     * Created on the first start and reused by later starts until reset discards it.
     */
    protected FileUploadManager mFileUploadManager;
    protected IUpload.CallBack mCallback;
    protected boolean isSuccess;
    /**
     * The lists are kept as given, for the getters and for the publish request; mResources holds
     * their merged copy.
     */
    protected List<M_Resource> mFirstList;
    protected List<M_Resource> mSecondList;
    protected Object tag;

    private String errorMessage;
    private String successMessage;
    private RE_Result mResult;
    private boolean mIsPublishSuccess;


    private IUploadCall mIUploadCall;
    HashMap<String, Object> params;
    /**
     * Starting as WAIT makes a newly added task eligible for startTask.
     */
    UploadState mState = UploadState.WAIT;

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public void setIUploadCall(IUploadCall IUploadCall) {
        mIUploadCall = IUploadCall;
    }

    @Override
    public RE_Result getResult() {
        return mResult;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<M_Resource> getResources() {
        return mResources;
    }

    /**
     * Null until setResources receives at least one non-empty list.
     */
    List<M_Resource> mResources;

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }


    @Override
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }


    public UploadTask(String taskId) {
        mTaskId = taskId;
    }

    /**
     * If both lists are empty, the method returns early and keeps any earlier mResources and
     * mTotalCount, even though the list fields are overwritten. Otherwise the first list is
     * followed by the second, so 2 and 3 items give 5 resources and mTotalCount 5.
     */
    @Override
    public void setResources(List<M_Resource> firstList, List<M_Resource> secondList) {

        mFirstList = firstList;
        mSecondList = secondList;

        boolean isEmpty1 = CommonUtil.isEmpty(mFirstList);
        boolean isEmpty2 = CommonUtil.isEmpty(mSecondList);

        if (isEmpty1 && isEmpty2) {
            return;
        }
        // This local shadows the field, which is assigned only once the merge is done.
        List<M_Resource> mResources = null;

        if (!isEmpty1) {
            mResources = new ArrayList<>(mFirstList);
        }
        if (!isEmpty2) {
            if (mResources == null) {
                mResources = new ArrayList<>(mSecondList);
            } else {
                mResources.addAll(mSecondList);
            }
        }
        this.mResources = mResources;

        mTotalCount = this.mResources.size();
    }

    @Override
    public String getTaskId() {
        return mTaskId;
    }


    @Override
    public int getProgress() {

        return mProgress;
    }

    @Override
    public int successCount() {
        return mSuccessCount;
    }

    /**
     * Reads mResources rather than mTotalCount, so it can differ from the total last reported by
     * progress events.
     */
    @Override
    public int totalCount() {
        if (CommonUtil.isEmpty(mResources)) {
            return 0;
        }
        return mResources.size();
    }

    @Override
    public long totalSize() {
        return totalSize;
    }

    @Override
    public long successSize() {
        return mCurSize;
    }


    @Override
    public List<M_Resource> getFirstResourceList() {
        return mFirstList;
    }

    @Override
    public List<M_Resource> getSecondResourceList() {
        return mSecondList;
    }

    @Override
    public UploadType getType() {
        return isCompress ? UploadType.COMPRESS : UploadType.UPLOAD;
    }

    @Override
    public void setDelegateTag(String delegateTag) {
        mDelegateTag = delegateTag;
    }

    @Override
    public String getDelegateTag() {
        return mDelegateTag;
    }

    @Override
    public boolean isRunning() {
        return mFileUploadManager != null && mFileUploadManager.isRunning();
    }

    @Override
    public UploadState getState() {
        return mState;
    }

    /**
     * Does nothing while the manager runs. An existing manager is reused, so resources set after
     * it was built are not picked up until reset clears it. START is announced before any listener
     * event arrives.
     */
    @Override
    public void start(String delegateTag) {
        //正在执行
        if (mFileUploadManager != null && mFileUploadManager.isRunning()) {
            return;
        }
        mDelegateTag = delegateTag;
        if (mFileUploadManager == null) {
            mFileUploadManager = new FileUploadManager(mResources, this);
        }
        isSuccess = false;
        mState = UploadState.START;
        mFileUploadManager.start();
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
    }

    /**
     * Only a running manager is stopped; mState is left unchanged.
     */
    @Override
    public void stop() {
        if (mFileUploadManager == null) {
            return;
        }
        if (!mFileUploadManager.isRunning()) {
            return;
        }
        mFileUploadManager.stop();
    }



    @Override
    public void alert(String message) {

    }

    /**
     * Shows a toast only once the task is COMPLETE. With UploadDelegateHelper behind the callback,
     * the state becomes COMPLETE only if a matching view handled the publish result just before
     * this call.
     */
    public void toastSuccessMessage() {
        if (mState != UploadState.COMPLETE) {
            return;
        }
        if (TextUtils.isEmpty(successMessage)) {
            return;
        }
        ToastUtil.xToastGreen(successMessage);
    }

    public void toastFailedMessage() {
        if (mState != UploadState.COMPLETE) {
            return;
        }
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        ToastUtil.xToast(errorMessage);
    }

    /**
     * Discards the manager so the next start builds a fresh one from the current mResources.
     * Counters, messages and the result are not cleared.
     */
    @Override
    public void reset() {
        if (mFileUploadManager != null) {
            mFileUploadManager.stop();
            mFileUploadManager = null;
        }
        mState = UploadState.WAIT;
    }


    @Override
    public void complete() {
        mState = UploadState.COMPLETE;
    }


    @Override
    public void setCallback(IUpload.CallBack callback) {
        mCallback = callback;
    }

    @Override
    public boolean isPublishSuccess() {
        return mIsPublishSuccess;
    }


    @Override
    public String getFileName() {
        return "";
    }


    @Override
    public void onUploadStart() {
        mState = UploadState.START;
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }

    }

    /**
     * While compressing, totalSize is 100 and mCurSize is fileProgress times 200, so 0.3 gives 60.
     * Progress with successCount 2, fileProgress 0.5 and total 4 is (2 + 0.5 - 1) / 4 * 100 =
     * 37.5, truncated to 37.
     */
    @Override
    public void onUploadProgress(float fileProgress, int successCount, int totalCount, boolean isCompress, long curSize, long totalSize) {
        mState = UploadState.RUNNING;
        mSuccessCount = successCount;
        mTotalCount = totalCount;
        this.isCompress = isCompress;
        if (this.isCompress) {
            //总大小为100
            this.totalSize = 100;
            this.mCurSize = (int) (fileProgress * 100f * 2);
        } else {
            this.totalSize = totalSize;
            this.mCurSize = curSize;
        }
        mProgress = (int) (((float) successCount + fileProgress - 1) / (float) mTotalCount * 100f);
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
    }


    /**
     * Each resource with a non-empty path takes the file key of the first returned entry with the
     * same path. mResources holds the same objects as the first and second lists, so the keys also
     * reach the lists sent in the publish request.
     */
    @Override
    public void onUploadSuccess(List<M_Resource> secondResourceList) {
        mState = UploadState.SUCCESS;
        isSuccess = true;
        //绑定key
        if (!CommonUtil.isEmpty(mResources) && !CommonUtil.isEmpty(secondResourceList)) {
            for (M_Resource resource : mResources) {
                for (M_Resource resourcekey : secondResourceList) {
                    if (!TextUtils.isEmpty(resource.getPath())) {
                        if (TextUtils.equals(resource.getPath(), resourcekey.getPath())) {
                            resource.setFileKey(resourcekey.getFileKey());
                            break;
                        }
                    }
                }
            }
        }

        // onSuccess runs before publishing begins, so the callback sees SUCCESS, and the state
        // changes to PUBLISHING only afterwards.
        if (mCallback != null) {
            mCallback.onSuccess(this);
        }

        // Without an IUploadCall the task stays SUCCESS and no publish follows.
        if (mIUploadCall != null) {
            XLCall call = mIUploadCall.setResource(params, mFirstList, mSecondList);
            requestXLCall(call);
        }
    }

    private <E extends RE_Result> void requestXLCall(XLCall<E> call) {
        mState = UploadState.PUBLISHING;
        if (mCallback != null) {
            mCallback.onProgressChange(this);
        }
        call.request(new ReqCallBack<E>() {
            @Override
            public void onReqSuccess(E result) {
                mIsPublishSuccess = true;
                mState = UploadState.PUBLISH_SUCCESS;
                mResult = result;
                if (mCallback != null) {
                    mCallback.publishSuccess(UploadTask.this);
                }
                toastSuccessMessage();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mIsPublishSuccess = false;
                mState = UploadState.PUBLISH_FAIL;
                // An empty failure text keeps any error message that was set before.
                if (!TextUtils.isEmpty(errorMsg)) {
                    errorMessage = errorMsg;
                }
                if (mCallback != null) {
                    mCallback.publishFailed(UploadTask.this);
                }
                toastFailedMessage();
            }
        });
    }


    /**
     * Only the state changes; errorMessage is not set here.
     */
    @Override
    public void onUploadFail() {
        mState = UploadState.FAIL;
        if (mCallback != null) {
            mCallback.onFail(this);
        }
    }
}
