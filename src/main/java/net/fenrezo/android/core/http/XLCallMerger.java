/*
 * Starts a set of calls that each return RE_Result and reports once, after every call has
 * answered, with a map from each call to its result. A failed call is stored as an RE_Result with
 * state "0" plus its message and code, so the map holds one entry per answered call. A merger can
 * be requested only once.
 */
package net.fenrezo.android.core.http;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBack;

public class XLCallMerger {

    /**
     * A set, so adding the same call twice runs it and counts it only once.
     */
    private Set<XLCall<RE_Result>> mXLCalls = new HashSet<>();
    private Map<XLCall, RE_Result> mResults = new HashMap<>();

    private boolean mExecuted;

    public XLCallMerger() {
    }

    public XLCallMerger add(XLCall<? extends RE_Result> call) {
        // Unchecked cast; results are only ever read as RE_Result, so a narrower result type on
        // the call does not affect them.
        mXLCalls.add((XLCall<RE_Result>) call);
        return this;
    }

    @SafeVarargs
    public final XLCallMerger setCalls(XLCall<? extends RE_Result>... calls) {
        // Replaces any earlier calls; with null or no calls, request never reports, because
        // completion is only checked when a call answers.
        mXLCalls.clear();
        if (calls == null || calls.length <= 0) {
            return this;
        }
        for (XLCall<? extends RE_Result> call : calls) {
            mXLCalls.add((XLCall<RE_Result>) call);
        }
        return this;
    }

    public void request(LifecycleOwner lifecycleOwner, final ReqMergedCallBack callBack) {
        if (mExecuted) {
            throw new RuntimeException("Already executed, Please create a new XLCallMerger.");
        }
        mExecuted = true;

        mResults.clear();

        for (final XLCall<RE_Result> xlCall : mXLCalls) {
            xlCall.requestV2(lifecycleOwner, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mResults.put(xlCall, result);
                    onCallback(callBack);
                }

                @Override
                public void onReqFailed(String errMsg, String errorCode) {
                    RE_Result result = new RE_Result("0", errMsg, errorCode);
                    mResults.put(xlCall, result);
                    onCallback(callBack);
                }
            });
        }
    }

    private void onCallback(@NonNull ReqMergedCallBack callBack) {
        // Waits until every call has an entry: with three calls and two answered, the sizes are 2
        // and 3 and nothing is reported yet.
        if (mResults.size() != mXLCalls.size()) {
            return;
        }
        // A single failure is enough for onReqFailed; onComplete follows either branch with the
        // same map.
        if (isAllSuccess()) {
            callBack.onReqSuccess(mResults);
        } else {
            callBack.onReqFailed(mResults);
        }
        callBack.onComplete(mResults);
    }

    private boolean isAllSuccess() {
        for (RE_Result reResult : mResults.values()) {
            if (!reResult.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllFailed() {
        for (RE_Result reResult : mResults.values()) {
            if (reResult.isSuccess()) {
                return false;
            }
        }
        return true;
    }

}
