package net.fenrezo.android.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.common.XLApp;

import rx.Observable;

/**
 * Runtime permissions as an Observable: request emits true when every permission is granted.
 * Permissions not granted yet are asked for on the top activity; this answer tells the state
 * at the time of the request.
 */
class RxPermissions {
    private static final int REQUEST_CODE = 0x5a1;
    private static RxPermissions sInstance;

    static synchronized RxPermissions getInstance() {
        if (sInstance == null) {
            sInstance = new RxPermissions();
        }
        return sInstance;
    }

    Observable<Boolean> request(final String... permissions) {
        boolean granted = isGranted(permissions);
        if (!granted) {
            Activity activity = ActivityCollector.getTopActivity();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            }
        }
        return Observable.just(granted);
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(XLApp.get(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
