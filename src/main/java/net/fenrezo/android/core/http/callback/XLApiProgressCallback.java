package net.fenrezo.android.core.http.callback;

/**
 * An XLApiCallback that also hears the bytes moved so far: the upload body of a request, or the
 * file of a download. total is 0 when the size is unknown.
 */
public interface XLApiProgressCallback<T> extends XLApiCallback<T> {

    void onProgress(long current, long total, boolean isDone);
}
