package net.fenrezo.android.core.http.callback;

/**
 * The answer of a request, on the main thread: the parsed body, or a failure with the server's
 * message (empty when the request did not get an answer).
 */
public interface ReqCallBack<T> {

    void onReqSuccess(T result);

    void onReqFailed(String errMsg);
}
