/*
 * Tracks the latest XLCall started through it so that a new request can cancel the one still
 * pending. Each request stores its call in mPreCall. The wrapped callback clears that field only
 * if it still holds the same call. This keeps a late reply from an older call from erasing the
 * reference to a newer one.
 */
package net.fenrezo.android.extension.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class XLCallHelper<T> {

    /**
     * The call still awaiting a reply, or null after that call finished.
     */
    private XLCall<T> mPreCall;
    private final LifecycleOwner mLifecycleOwner;

    public XLCallHelper(LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    public void request(@NonNull XLCall<T> call, ReqCallBackV2<T> callBack) {
        request(call, true, callBack);
    }

    public void request(@NonNull XLCall<T> call, boolean cancelPre, ReqCallBackV2<T> callBack) {
        // Cancelling happens before the field is overwritten; with cancelPre false the older call
        // keeps running but is no longer tracked, so no later request can cancel it.
        if (cancelPre && null != mPreCall) {
            mPreCall.cancel();
        }
        mPreCall = call;
        call.requestV2(mLifecycleOwner, new ReqCallBackV2<T>() {
            @Override
            public void onReqSuccess(T result) {
                // The identity check ensures only the call currently tracked clears the field
                // before the caller's callback runs.
                if (mPreCall == call) mPreCall = null;
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                if (mPreCall == call) mPreCall = null;
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg, errorCode);
                }
            }
        });
    }
}
