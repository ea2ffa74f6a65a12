package net.fenrezo.android.core.http;

import net.fenrezo.android.core.http.callback.ReqCallBack;

/**
 * A WebSocket call: each request sends a message, each message that comes back reaches the
 * callback.
 */
public interface XLWsCall<T> {

    XLWsCall<T> request(ReqCallBack<T> callback);

    void close();

    boolean isClosed();
}
