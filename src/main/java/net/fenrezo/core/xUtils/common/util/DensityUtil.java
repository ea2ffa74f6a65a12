package net.fenrezo.core.xUtils.common.util;

import net.fenrezo.android.core.common.XLApp;

/**
 * dp to pixels on the app's screen density.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        float density = XLApp.get().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
