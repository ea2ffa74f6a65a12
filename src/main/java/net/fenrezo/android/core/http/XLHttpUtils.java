package net.fenrezo.android.core.http;

import java.io.IOException;
import java.nio.charset.Charset;

import net.fenrezo.android.core.common.LogManager;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Helpers of the HTTP layer: its log, and reading a body without using it up.
 */
public class XLHttpUtils {

    private static final String TAG = "XLHttp";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void log(String msg) {
        LogManager.d(TAG, msg);
    }

    public static void log(Throwable throwable) {
        LogManager.e(TAG, throwable);
    }

    /**
     * The body is buffered and read from a copy, so whoever reads it next still gets all of it.
     */
    public static String getResponseString(ResponseBody body) throws IOException {
        if (body == null) {
            return null;
        }
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE);
        MediaType contentType = body.contentType();
        Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
        return source.buffer().clone().readString(charset);
    }
}
