package net.fenrezo.android.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Test host only: a device starts an activity with the orientation its manifest declares
 * (android:screenOrientation); Robolectric starts it with none. Registered on the Application, this
 * requests the declared orientation before each activity's onCreate, where the app's screens adapt
 * their density to a portrait one (DisplayUtil.adaptScreen4VerticalSlide).
 */
public class DeclaredOrientation implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        try {
            activity.setRequestedOrientation(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
