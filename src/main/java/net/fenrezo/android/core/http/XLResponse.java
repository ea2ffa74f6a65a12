package net.fenrezo.android.core.http;

/**
 * The answer of one call: its parsed body (null when there is none or it could not be read).
 */
public class XLResponse<T> {

    private final T body;

    XLResponse(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
