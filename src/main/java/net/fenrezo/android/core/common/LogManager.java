/*
 * Passes each call to android.util.Log at the level its name gives (v, d, i, w, e), so the modules
 * log through one class.
 */
package net.fenrezo.android.core.common;

import android.util.Log;

/**
 * Log front used across the modules: a tag and a message, a throwable, or both. Without a tag the
 * default tag is used.
 */
public class LogManager {

    /**
     * The tag used by the overloads that take no tag.
     */
    private static final String TAG = "XL";

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable tr) {
        // The tag also goes through String.valueOf here; the message is empty, so the throwable's
        // stack trace is the whole entry.
        Log.d(String.valueOf(tag), "", tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, "", tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, "", tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
