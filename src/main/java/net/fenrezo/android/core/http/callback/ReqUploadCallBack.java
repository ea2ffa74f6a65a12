package net.fenrezo.android.core.http.callback;

/**
 * A ReqCallBack that also hears how many bytes of the request body were sent.
 */
public interface ReqUploadCallBack<T> extends ReqCallBack<T> {

    void updateProgress(long current, long total);
}
