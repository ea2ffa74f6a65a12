package net.fenrezo.android.media.video;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held while started, from its orientation sensor: landscape when it
 * is turned about 90 degrees either way, portrait otherwise.
 */
class OrientationManager extends OrientationEventListener {

    private int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    OrientationManager(Context context) {
        super(context);
    }

    void start() {
        if (canDetectOrientation()) {
            enable();
        }
    }

    void stop() {
        disable();
    }

    int getScreenOrientation() {
        return mScreenOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        boolean landscape = (orientation > 45 && orientation < 135) || (orientation > 225 && orientation < 315);
        mScreenOrientation = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }
}
