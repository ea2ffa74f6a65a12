package net.fenrezo.android.common.component;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Android 8.0 refuses a fixed orientation for a translucent activity ("Only fullscreen opaque
 * activities can request orientation"); such activities drop their orientation.
 */
public class OreoTransparentOrientationBugFix {

    /** True on Android 8.0 for an activity whose window is translucent or floating. */
    public static boolean isBugHappen(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return false;
        }
        TypedArray array = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating});
        boolean translucent = array.getBoolean(0, false) || array.getBoolean(1, false);
        array.recycle();
        return translucent;
    }

    /** Makes the activity's orientation unspecified. */
    public static void setOrientationUnspecified(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception ignored) {
        }
    }
}
