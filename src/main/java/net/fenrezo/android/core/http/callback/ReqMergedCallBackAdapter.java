/*
 * No-op implementations of all three ReqMergedCallBack methods, so a subclass overrides only the
 * callbacks it needs; the rest are silently ignored.
 */
package net.fenrezo.android.core.http.callback;

import android.support.annotation.NonNull;

import java.util.Map;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;

public abstract class ReqMergedCallBackAdapter implements ReqMergedCallBack {
    @Override
    public void onComplete(@NonNull Map<XLCall, RE_Result> resultMap) {
    }

    @Override
    public void onReqSuccess(@NonNull Map<XLCall, RE_Result> resultMap) {

    }

    @Override
    public void onReqFailed(@NonNull Map<XLCall, RE_Result> resultMap) {

    }
}
