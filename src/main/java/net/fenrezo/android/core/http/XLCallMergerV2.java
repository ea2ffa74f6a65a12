/*
 * Implements XLCall over a group of calls that return RE_Result, starting all of them on a single
 * requestV2 and reporting once every call has answered. Each answer is stored per call, with
 * failures stored as RE_Result with state "0", and the combined outcome follows strict mode.
 * Cancelling cancels every member call. execute, enqueue and rawRequest throw, because no single
 * request stands behind the group.
 */
package net.fenrezo.android.core.http;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.XLApiCallback;

import okhttp3.Request;

/**
 * 对需要同时请求多个接口，并且合并结果的封装
 *
 * 如果需要绑定接口加载跟生命周期，请使用 {@link #requestV2(LifecycleOwner, ReqCallBackV2)}
 */
public class XLCallMergerV2 implements XLCall<Map<XLCall, RE_Result>> {

    /**
     * A set, so a call added twice runs once; it should not change after requestV2, because
     * completion compares its size with the result map.
     */
    private final Set<XLCall> mXLCalls = new HashSet<>();
    private final Map<XLCall, RE_Result> mResults = new HashMap<>();

    /**
     * Volatile so that cancel and the is- methods see flags set on other threads.
     */
    private volatile boolean mExecuted;
    private volatile boolean mIsCanceled;
    private volatile boolean mIsFinished;

    // 合并请求时，如果任意一个请求失败，则直接返回失败
    private boolean mIsStrictMode = true;

    public XLCallMergerV2() {
    }

    @SafeVarargs
    public XLCallMergerV2(XLCall<? extends RE_Result>... calls) {
        // setCalls is final, so subclasses cannot change what this constructor runs.
        setCalls(calls);
    }

    public XLCallMergerV2 add(XLCall<? extends RE_Result> call) {
        mXLCalls.add(call);
        return this;
    }

    public final XLCallMergerV2 setCalls(XLCall<? extends RE_Result>... calls) {
        mXLCalls.clear();
        if (calls == null || calls.length <= 0) {
            return this;
        }
        for (XLCall<? extends RE_Result> call : calls) {
            add(call);
        }
        return this;
    }

    /**
     * Read only when the last result arrives, so a change made before then still applies.
     */
    public void setStrictMode(boolean strictMode) {
        mIsStrictMode = strictMode;
    }

    /**
     * Returns whichever failed entry the HashMap yields first, which need not be the first call
     * added; returns null when none failed.
     */
    private RE_Result getFailedResult() {
        for (RE_Result reResult : mResults.values()) {
            if (!reResult.isSuccess()) {
                return reResult;
            }
        }
        return null;
    }

    @Override
    @Deprecated
    public XLCall<Map<XLCall, RE_Result>> request(ReqCallBack<Map<XLCall, RE_Result>> callback) {
        // Adapts the old callback: success passes through unchanged, and the error code is dropped
        // on failure.
        return requestV2(new ReqCallBackV2<Map<XLCall, RE_Result>>() {
            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> result) {
                callback.onReqSuccess(result);
            }

            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                callback.onReqFailed(errMsg);
            }
        });
    }

    @Override
    @Deprecated
    public XLCall<Map<XLCall, RE_Result>> requestV2(ReqCallBackV2<Map<XLCall, RE_Result>> callback) {
        return requestV2(null, callback);
    }

    @Override
    public XLCall<Map<XLCall, RE_Result>> requestV2(LifecycleOwner lifecycleOwner, final ReqCallBackV2<Map<XLCall, RE_Result>> callback) {
        // One-shot: a second request throws, even after completion or cancel.
        if (mExecuted) {
            throw new RuntimeException("Already executed, Please create a new XLCallMergerV2.");
        }
        mExecuted = true;

        mResults.clear();

        for (final XLCall xlCall : mXLCalls) {
            xlCall.requestV2(lifecycleOwner, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mResults.put(xlCall, result);
                    onCallback(callback);
                }

                @Override
                public void onReqFailed(String errMsg, String errorCode) {
                    RE_Result result = new RE_Result("0", errMsg, errorCode);
                    mResults.put(xlCall, result);
                    onCallback(callback);
                }
            });
        }
        return this;
    }

    private void onCallback(@NonNull ReqCallBackV2<Map<XLCall, RE_Result>> callback) {
        // Example: with three calls of which one failed, strict mode reports that failure's
        // message and code, and non-strict mode reports success with all three entries, the failed
        // one carrying state "0".
        if (mResults.size() != mXLCalls.size()) {
            return;
        }
        // Set before the callback runs, so a cancel from inside the callback returns early and
        // leaves the member calls alone.
        mIsFinished = true;
        if (isAllSuccess()) {
            callback.onReqSuccess(mResults);
        } else if (isAllFailed()) {
            // 当全部错误后，对外默认返回第一个错误
            RE_Result failedResult = getFailedResult();
            callback.onReqFailed(failedResult.getMessage(), failedResult.getErrorCode());
        } else {
            if (mIsStrictMode) {
                RE_Result failedResult = getFailedResult();
                // 任意接口失败，直接返回
                callback.onReqFailed(failedResult.getMessage(), failedResult.getErrorCode());
            } else {
                // 任意接口失败，也返回成功
                callback.onReqSuccess(mResults);
            }
        }
    }

    @Override
    @Deprecated
    public XLResponse<Map<XLCall, RE_Result>> execute() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public void enqueue(XLApiCallback<Map<XLCall, RE_Result>> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isExecuted() {
        return mExecuted;
    }

    @Override
    public void cancel() {
        // Unlocked check as a fast path, repeated under the lock so that only one caller sets the
        // flag and cancels the members.
        if (mIsCanceled || mIsFinished) {
            return;
        }
        synchronized (this) {
            if (mIsCanceled || mIsFinished) {
                return;
            }
            mIsCanceled = true;
        }
        for (XLCall call : mXLCalls) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return mIsCanceled;
    }

    @Override
    public boolean isFinished() {
        return mIsFinished;
    }

    @Override
    @Deprecated
    public Request rawRequest() {
        throw new UnsupportedOperationException();
    }

    /**
     * On an empty map both this and isAllFailed return true; onCallback reaches them only once
     * every call has answered.
     */
    public boolean isAllSuccess() {
        for (RE_Result reResult : mResults.values()) {
            if (!reResult.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllFailed() {
        for (RE_Result reResult : mResults.values()) {
            if (reResult.isSuccess()) {
                return false;
            }
        }
        return true;
    }

}
