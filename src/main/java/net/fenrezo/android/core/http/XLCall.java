/*
 * Contract for one request that can be sent with callbacks, optionally tied to a component's
 * lifecycle, or run with execute or enqueue, and then queried or cancelled; extending
 * LifecycleObserver lets an implementation be registered with a Lifecycle.
 */
package net.fenrezo.android.core.http;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.XLApiCallback;

import okhttp3.Request;

public interface XLCall<T> extends LifecycleObserver {

    @Deprecated
    XLCall<T> request(ReqCallBack<T> callback);

    @Deprecated
    XLCall<T> requestV2(ReqCallBackV2<T> callback);

    /**
     * 绑定组件生命周期
     */
    XLCall<T> requestV2(LifecycleOwner lifecycleOwner, ReqCallBackV2<T> callback);

    XLResponse<T> execute();
    void enqueue(XLApiCallback<T> callback);

    boolean isExecuted();
    void cancel();
    boolean isCanceled();
    boolean isFinished();
    Request rawRequest();
}
