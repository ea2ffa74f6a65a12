/*
 * Caches one set of display metrics in static fields and rewrites Activity and Application
 * DisplayMetrics so that a fixed design width in dp spans the real screen. Both public adapt
 * methods funnel into adaptScreen. It sets the activity density from its pixel size, copies the
 * result to the application metrics and then refreshes the cache through init. The unit
 * conversions and scale helpers read only that cache, so every cached value stays 0 until an adapt
 * call has gone through. For portrait, a callback registered once re-applies the adaptation on
 * configuration changes to every live activity held by ActivityCollector.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;

public class DisplayUtil {

    /**
     * width and height are the application's pixel size as seen at the last init. fontScale holds
     * scaledDensity, which is pixels per sp, not the user's font scale factor.
     */
    private static int width;
    private static int height;
    private static float fontScale;
    private static float density;
    private static int densityDpi;

    /**
     * A single static callback. Once it is non-null, registration has already happened, so
     * repeated calls do not register again.
     */
    private static ComponentCallbacks mComponentCallbacks;

    public static int getScreenWidth() {
        return width;
    }

    public static int getScreenHeight() {
        return height;
    }

    public static float getFontScale() {
        return fontScale;
    }

    public static float getDensity() {
        return density;
    }


    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest integer: 10dp at
     * density 2.88 gives 28.8 + 0.5 = 29.3, so 29.
     */
    public static int dip2px(float dipValue) {
        return (int) (dipValue * getDensity() + 0.5f);
    }

    public static int dip2px(double dipValue) {
        return (int) (dipValue * getDensity() + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / getDensity() + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) (pxValue / getFontScale() + 0.5f);
    }

    /**
     * Multiplies by the cached scaled density: at density 2.88 and a system font ratio of 1.1,
     * 14sp becomes 14 × 3.168 + 0.5, which truncates to 44.
     */
    public static int sp2px(float spValue) {
        return (int) (spValue * getFontScale() + 0.5f);
    }


    /**
     * Applies the sticky immersive flags on every platform level, unlike immersiveWindow.
     */
    public static void forceImmersiveWindow(Activity activity) {
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        attr.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().setAttributes(attr);
    }

    /**
     * 隐藏底部虚拟按键
     */
    public static void immersiveWindow(Activity activity) {
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        // Below Lollipop only the fullscreen flag is set, so the navigation bar stays visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attr.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            attr.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        activity.getWindow().setAttributes(attr);
    }


    public static float getMinScale() {
        return getMinScale(360, 640);
    }

    /**
     * Divides the actual screen size by the design size in pixels for each axis and takes the
     * smaller ratio, so content fits both axes. With 1080×1920 px at density 3 and the 360×640
     * default, both ratios are 1.0.
     */
    public static float getMinScale(float designWidth, float designHeight) {
        return Math.min(getScreenWidth() / (designWidth * DisplayUtil.getDensity()), getScreenHeight() / (designHeight * DisplayUtil.getDensity()));
    }

    //############################ 手机竖屏适配 ############################
    public static void adaptScreen4VerticalSlide(final Activity activity) {
        if (mComponentCallbacks == null) {
            mComponentCallbacks = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    adaptScreen4VerticalSlideWhileConfigChanged(configuration);
                }

                @Override
                public void onLowMemory() {
                }
            };
            activity.registerComponentCallbacks(mComponentCallbacks);
        }
        // Runs on every call, even when the callback was registered earlier.
        adaptScreen(activity, getDesignWidth(), true);
    }

    private static float getDesignWidth() {
        // Tablets use a design width of 540 and phones use 375.
        return XLLibCoreUtils.isTablet() ? 540 : 375;
    }

    //############################ 手机横屏适配 ############################
    public static void adaptScreen4HorizontalSlide(final Activity activity, float designWidth) {
        adaptScreen(activity, designWidth, false);
    }

    private static void adaptScreen(final Activity activity, float designWidth, boolean isVertical) {
        //如果activity当前所处的方向和传进来的参数方向不一祥, 则直接return
        boolean verticalSlide = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (verticalSlide != isVertical) {
            return;
        }
        DisplayMetrics systemDM = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics appDM = XLApp.get().getResources().getDisplayMetrics();

        DisplayMetrics activityDM = activity.getResources().getDisplayMetrics();

        if (isVertical) {
            // Density becomes pixels per design unit: a width of 1080 px over 375 gives 2.88, so a
            // 375dp layout fills the width exactly.
            float targetDensity = activityDM.widthPixels / designWidth;
            activityDM.density = targetDensity;
        } else {
            // Horizontal adaptation divides the pixel height instead, so the passed value is
            // matched against the screen height.
            float targetDensity = activityDM.heightPixels / designWidth;
            activityDM.density = targetDensity;
        }
        // Keeps the system's ratio of sp to dp, so the user's font size setting survives: a system
        // ratio of 3.3 / 3 = 1.1 at density 2.88 gives 3.168.
        activityDM.scaledDensity = activityDM.density * (systemDM.scaledDensity / systemDM.density);
        // 160 × 2.88 = 460.8, which truncates to 460.
        activityDM.densityDpi = (int) (160 * activityDM.density);

        //application
        appDM.density = activityDM.density;
        appDM.scaledDensity = activityDM.scaledDensity;
        appDM.densityDpi = activityDM.densityDpi;

        // The cache takes its width and height from the application metrics, which this method
        // leaves unchanged.
        init(appDM);
    }

    private static void init(DisplayMetrics dm) {
        fontScale = dm.scaledDensity;
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
    }

    private static void adaptScreen4VerticalSlideWhileConfigChanged(Configuration config) {
        // With no activities on the stack there is nothing to re-adapt.
        if (ActivityCollector.getActivityStack().empty()) {
            return;
        }
        // A null configuration is treated as non-portrait.
        boolean verticalSlide = config != null && config.orientation == Configuration.ORIENTATION_PORTRAIT;
        for (Activity item : ActivityCollector.getActivityStack()) {
            if (!ContextUtil.isAlive(item)) {
                continue;
            }
            if (verticalSlide) {
                adaptScreen(item, getDesignWidth(), true);
            } else {
                // Density 0 means init has never run, so there are no cached values to restore.
                // The check does not depend on the item, so returning here ends the loop for all
                // activities.
                if (density == 0) {
                    return;
                }
                DisplayMetrics systemDM = Resources.getSystem().getDisplayMetrics();
                DisplayMetrics appDM = XLApp.get().getResources().getDisplayMetrics();
                DisplayMetrics activityDM = item.getResources().getDisplayMetrics();
                // For non-portrait changes nothing is recomputed. The values cached at the last
                // adaptation, width and height included, are written back into both the activity
                // and the application metrics.
                activityDM.widthPixels = appDM.widthPixels = DisplayUtil.width;
                activityDM.heightPixels = appDM.heightPixels = DisplayUtil.height;

                activityDM.density = appDM.density = density;
                activityDM.densityDpi = appDM.densityDpi = densityDpi;
                // Scaled density is recomputed from the current system ratio, so a font size
                // change made in the meantime is picked up.
                activityDM.scaledDensity = appDM.scaledDensity = activityDM.density * (systemDM.scaledDensity / systemDM.density);
            }
        }
    }
}
