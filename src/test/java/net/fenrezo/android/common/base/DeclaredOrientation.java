package net.fenrezo.android.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import net.fenrezo.android.common.tools.DisplayUtil;

import java.lang.reflect.Field;

/**
 * Test host only: a device starts an activity with the orientation its manifest declares
 * (android:screenOrientation); Robolectric starts it with none. Registered on the Application, this
 * requests the declared orientation before each activity's onCreate, where the app's screens adapt
 * their density to a portrait one (DisplayUtil.adaptScreen4VerticalSlide).
 */
public class DeclaredOrientation implements Application.ActivityLifecycleCallbacks {

    /**
     * Forgets the portrait screen DisplayUtil cached (statics that outlive the test class in this
     * JVM), so that the test classes after it, on their own screens, don't size views from it.
     */
    public static void forgetAdaptedScreen() throws ReflectiveOperationException {
        for (String name : new String[]{"width", "height", "fontScale", "density", "densityDpi", "mComponentCallbacks"}) {
            Field field = DisplayUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == float.class ? (Object) 0f : null);
        }
    }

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
