package net.fenrezo.android.common.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test host only: a device reports an activity's requested orientation as its manifest declares it
 * (android:screenOrientation) until the activity sets another; Robolectric reports none. The app's
 * screens adapt their density to a declared portrait (DisplayUtil.adaptScreen4VerticalSlide).
 */
@Implements(Activity.class)
public class ShadowDeclaredOrientationActivity extends ShadowActivity {
    @RealObject
    private Activity mReal;
    private boolean mSet;

    @Implementation
    @Override
    protected void setRequestedOrientation(int requestedOrientation) {
        mSet = true;
        super.setRequestedOrientation(requestedOrientation);
    }

    @Implementation
    @Override
    protected int getRequestedOrientation() {
        if (mSet) {
            return super.getRequestedOrientation();
        }
        try {
            return mReal.getPackageManager().getActivityInfo(mReal.getComponentName(), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            return super.getRequestedOrientation();
        }
    }
}
