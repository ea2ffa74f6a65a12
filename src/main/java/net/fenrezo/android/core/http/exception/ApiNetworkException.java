package net.fenrezo.android.core.http.exception;

import java.io.IOException;

/**
 * A request that got no usable HTTP answer: its cause is the network failure, or the message
 * names the HTTP status.
 */
public class ApiNetworkException extends IOException {

    public ApiNetworkException(String message) {
        super(message);
    }

    public ApiNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
