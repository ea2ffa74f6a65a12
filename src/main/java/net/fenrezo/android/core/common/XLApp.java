/*
 * Stores one Application in a static field for callers that have no Context; get returns null
 * until init has been called.
 */
package net.fenrezo.android.core.common;

import android.annotation.SuppressLint;
import android.app.Application;

public class XLApp {

    @SuppressLint("StaticFieldLeak")
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application get() {
        return app;
    }

}
