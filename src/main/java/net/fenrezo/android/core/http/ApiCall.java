/*
 * Wraps an OKHttpCall so that its result reaches a ReqCallBack as either onReqSuccess or
 * onReqFailed. request picks one of two adapters: upload callbacks also get progress updates, and
 * every other callback gets only the result. Both adapters go to the shared onSuccess and
 * onFailure below. onSuccess decides success from the body, using the state field when the body is
 * an RE_Result.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

/**
 * 功能描述: 在OKHttpCall的enqueue基础上,把请求结果分发给使用者的ReqCallBack
 * (上传回调额外接收进度)
 */
class ApiCall<T> extends OKHttpCall<T> {

    ApiCall(XLApiManager manager, ApiMethod apiMethod) {
        super(manager, apiMethod);
    }

    @Override
    public XLCall<T> request(final ReqCallBack<T> callback) {
        // A ReqUploadCallBack gets the progress adapter, and every other callback, null included,
        // gets the plain one.
        if (callback != null && callback instanceof ReqUploadCallBack) {
            ReqUploadCallBack uploadCallBack = (ReqUploadCallBack) callback;
            enqueue(new XLApiProgressCallback<T>() {
                @Override
                public void onProgress(long currentSize, long totalSize, boolean isDone) {
                    // Only the current and total sizes are forwarded; isDone is not passed on.
                    uploadCallBack.updateProgress(currentSize, totalSize);
                }

                @Override
                public void onSuccess(XLCall<T> the, XLResponse<T> response) {
                    ApiCall.this.onSuccess(uploadCallBack, response);
                }

                @Override
                public void onFailure(XLCall<T> the, Throwable t) {
                    ApiCall.this.onFailure(uploadCallBack);
                }
            });
        } else {
            enqueue(new XLApiCallback<T>() {
                @Override
                public void onSuccess(XLCall<T> the, XLResponse<T> response) {
                    ApiCall.this.onSuccess(callback, response);
                }

                @Override
                public void onFailure(XLCall<T> the, Throwable t) {
                    ApiCall.this.onFailure(callback);
                }
            });
        }
        // Returns this call at once, before any result arrives, so the caller can keep a handle to
        // it.
        return this;
    }

    private void onSuccess(ReqCallBack<T> callback, XLResponse<T> response) {
        if (callback != null) {
            T body = response.body();
            if (body == null) {
                // A response with no body is reported as a failure with an empty message.
                callback.onReqFailed("");
            } else {
                try {
                    if (body instanceof RE_Result) {
                        RE_Result result = (RE_Result) body;
                        // The toast appears when both errorCode and message are non-empty,
                        // whatever the state is, so a failed result can show a toast and also
                        // reach onReqFailed.
                        if (!TextUtils.isEmpty(result.getErrorCode()) && !TextUtils.isEmpty(result.getMessage())) {
                            XLLibCoreUtils.toastBottom(XLApp.get().getApplicationContext(), result.getMessage());
                        }
                        String state = result.getState();
                        // Only the state "1" counts as success; a null, empty or other state gives
                        // onReqFailed with the server message.
                        if (!TextUtils.isEmpty(state) && state.equals("1")) {
                            callback.onReqSuccess(body);
                        } else {
                            callback.onReqFailed(result.getMessage());
                        }
                    } else {
                        callback.onReqSuccess(body);
                    }
                } catch (Exception ex) {
                    XLHttpUtils.log(ex);
                    // This catch also covers exceptions thrown by the callback's own onReqSuccess,
                    // so one response can reach onReqSuccess and then onReqFailed("").
                    callback.onReqFailed("");
                }
            }
        }
    }

    /**
     * The transport Throwable is not passed on; callers only see an empty message, and an
     * exception thrown by the callback itself is logged and swallowed.
     */
    private void onFailure(ReqCallBack<T> callback) {
        if (callback != null) {
            try {
                callback.onReqFailed("");
            } catch (Exception ex) {
                XLHttpUtils.log(ex);
            }
        }
    }
}
