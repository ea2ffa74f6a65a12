package net.fenrezo.android.core.http.callback;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;

/**
 * The raw outcome of a call, on the main thread: an HTTP answer (its body parsed, null if it
 * could not be read) or a failure with its cause.
 */
public interface XLApiCallback<T> {

    void onSuccess(XLCall<T> call, XLResponse<T> response);

    void onFailure(XLCall<T> call, Throwable t);
}
