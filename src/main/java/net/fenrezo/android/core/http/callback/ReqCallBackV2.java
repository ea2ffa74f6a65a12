package net.fenrezo.android.core.http.callback;

/**
 * Like ReqCallBack, with an error code on failure: the server's errorCode, or
 * CODE_NETWORK_ERROR when no answer came, or CODE_NON_NETWORK_ERROR when the answer could not be
 * read.
 */
public interface ReqCallBackV2<T> {

    String CODE_NETWORK_ERROR = "NETWORK_ERROR";
    String CODE_NON_NETWORK_ERROR = "NON_NETWORK_ERROR";

    void onReqSuccess(T result);

    void onReqFailed(String errMsg, String errorCode);
}
