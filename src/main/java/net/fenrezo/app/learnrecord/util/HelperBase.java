/*
 * Base for helpers that make requests and report outcomes. checkSuccess treats a null result or a
 * zero state as failure, toasts its message and reports an error code. callBack delivers success
 * or error codes to the HelperCallBack on the UI thread.
 */
package net.fenrezo.app.learnrecord.util;

import android.arch.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;

public class HelperBase {
    LifecycleOwner mLifecycleOwner;
    HelperCallBack mCallBack;

    public HelperBase(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public HelperBase(android.content.Context context) {
        // A context that is not a LifecycleOwner leaves the owner null.
        this(context instanceof LifecycleOwner ? (LifecycleOwner) context : null);
    }

    public void setCallBack(HelperCallBack callBack) {
        mCallBack = callBack;
    }

    boolean checkSuccess(RE_Result result, int defineErrorType) {
        return checkSuccess(result, defineErrorType, true);
    }

    boolean checkSuccess(RE_Result result, int defineErrorType, boolean showMessage) {
        if (result == null || CommonUtil.isZero(result.getState())) {
            if (showMessage) {
                toastErrorMessage(result);
            }
            // A defineErrorType of zero means only the toast is wanted; any other value reaches
            // the callback's onError.
            if (!CommonUtil.isZero(defineErrorType)) {
                callBack(defineErrorType, false);
            }
            return false;
        }
        return true;
    }

    protected void toastErrorMessage(final String errorMessage) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(XLApp.get(), errorMessage);
            }
        });
    }

    protected void toastErrorMessage(RE_Result result) {
        if (result == null) {
            return;
        }
        toastErrorMessage(result.getMessage());
    }

    void callBackSuccess(int defineSuccessType) {
        callBack(defineSuccessType, true);
    }

    void callBack(final int defineType, final boolean isSuccess) {
        // Posted to the UI thread so subclasses may call this from a worker thread; setCallBack
        // must have been called by then, since mCallBack is used as is.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    mCallBack.onSuccess(defineType);
                } else {
                    mCallBack.onError(defineType);
                }
            }
        });
    }
}
