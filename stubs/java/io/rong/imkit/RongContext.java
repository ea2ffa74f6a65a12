// Stand-in for RongCloud IM 2.x (RongContext): the kit's context, made by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private RongIM.RequestPermissionsListener requestPermissionListener;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /** Null until RongIM.init has run. */
    public static RongContext getInstance() {
        return instance;
    }

    public void setRequestPermissionListener(RongIM.RequestPermissionsListener listener) {
        requestPermissionListener = listener;
    }

    public RongIM.RequestPermissionsListener getRequestPermissionListener() {
        return requestPermissionListener;
    }
}
