package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar: its colour, transparency, the tint of its icons, and views that reach under it.
 */
public class StatusBarUtil {

    /** Colouring and see-through status bars need API 21 and up. */
    public static boolean canPerformEffect() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The content reaches under a fully transparent status bar. */
    public static void setTransparent(Activity activity) {
        setTransparent(activity, false);
    }

    /** A transparent status bar over a page whose top bar (the view) grows under it. */
    public static void setTransparent(Activity activity, View... topBars) {
        setTransparent(activity);
        for (View topBar : topBars) {
            extendToStatusBar(topBar);
        }
    }

    public static void setTransparent(Activity activity, boolean darkText) {
        if (activity == null || !canPerformEffect()) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Transparent status bar; the given top view is padded down by the status bar's height. */
    public static void setTransparent(Activity activity, View needOffsetView) {
        setTransparent(activity);
        if (needOffsetView != null && canPerformEffect()) {
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + getStatusBarHeight(),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    /** The content reaches under a half-dark status bar. */
    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
        if (activity != null && canPerformEffect()) {
            activity.getWindow().setStatusBarColor(0x33000000);
        }
    }

    public static void setTranslucent(Activity activity, int colorRes) {
        setTransparent(activity);
        if (activity != null && canPerformEffect()) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, false);
    }

    public static void setColor(Activity activity, int color, boolean darkText) {
        if (activity == null || !canPerformEffect()) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (darkText) {
            setStatusBarTextDark(activity);
        } else {
            setStatusBarTextLight(activity);
        }
    }

    /** A white status bar with dark icons. */
    public static void whiteStatusBarAndDarkIcon(Activity activity) {
        setColor(activity, Color.WHITE, true);
    }

    /** A light theme's page: dark icons on the page's own colour under the status bar. */
    public static void tintLightThemeStatusBar(Activity activity) {
        setTransparent(activity, true);
    }

    public static void setStatusBarTextDark(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setStatusBarTextLight(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Lets the page use the display cut-out area too. */
    public static void fitCutSpace(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** A bar at the top of a transparent-status-bar page grows by the status bar height, its content moving down. */
    public static void extendToStatusBar(View view) {
        if (view == null || !canPerformEffect()) {
            return;
        }
        int height = getStatusBarHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
