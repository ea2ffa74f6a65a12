/*
 * Shares one HTTP request and its last successful result among many callers. Callbacks wait in a
 * set; requestData starts at most one call at a time, and on success the result is cached and
 * handed to every waiting callback before the set is emptied. fetchData with refresh skips the
 * cache check and joins or starts a request.
 */
package net.fenrezo.im.util.notification.target.repo;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * HTTP 请求数据 缓存
 */
public class RepoCallCache<T> {

    @NonNull
    private final CallBuilder<T> mCallBuilder;
    @NonNull
    private final Set<ReqCallBackV2<T>> mCallBackV2Set = new HashSet<>(2);

    /**
     * Non-null only while a request is in flight; both outcomes reset it so a later fetch can
     * start a new call.
     */
    private XLCall<T> mXLCall;
    private T mResultCache;

    public RepoCallCache(@NonNull CallBuilder<T> callBuilder) {
        mCallBuilder = callBuilder;
    }

    public void fetchData(boolean refresh, @NonNull ReqCallBackV2<T> callBackV2) {
        if (refresh) {
            refreshData(callBackV2);
        } else {
            getData(callBackV2);
        }
    }

    private void getData(@NonNull ReqCallBackV2<T> callBackV2) {
        mCallBackV2Set.add(callBackV2);
        // A cached value is dispatched to every callback now in the set, not only the one just
        // added.
        if (mResultCache != null) {
            dispatchSuccess(mResultCache);
        } else {
            requestData();
        }
    }

    private void refreshData(@NonNull ReqCallBackV2<T> callBackV2) {
        mCallBackV2Set.add(callBackV2);
        requestData();
    }

    private void requestData() {
        if (mXLCall != null) {
            return;
        }
        mXLCall = mCallBuilder.build().requestV2(mCallBuilder.getLifecycleOwner(), new ReqCallBackV2<T>() {
            @Override
            public void onReqSuccess(T result) {
                mXLCall = null;
                mResultCache = result;
                dispatchSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String status) {
                // A failure keeps any earlier cached result, so a later non-refresh fetch can
                // still be answered from cache.
                mXLCall = null;
                dispatchFailed(errorMsg, status);
            }
        });
    }

    private void dispatchSuccess(@NonNull T result) {
        for (ReqCallBackV2<T> callBackV2 : mCallBackV2Set) {
            callBackV2.onReqSuccess(result);
        }
        mCallBackV2Set.clear();
    }

    private void dispatchFailed(String errorMsg, String status) {
        for (ReqCallBackV2<T> callBackV2 : mCallBackV2Set) {
            callBackV2.onReqFailed(errorMsg, status);
        }
        mCallBackV2Set.clear();
    }


    public interface CallBuilder<T> {

        @NonNull
        XLCall<T> build();

        LifecycleOwner getLifecycleOwner();

    }
}
