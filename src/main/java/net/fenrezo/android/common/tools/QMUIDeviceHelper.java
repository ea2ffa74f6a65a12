/*
 * Guesses the device maker from Build.BRAND and Build.MANUFACTURER, ignoring case. Honor-branded
 * devices count as Huawei, and the Xiaomi check reads only the manufacturer.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;

/**
 * Which maker's device this is.
 */
public class QMUIDeviceHelper {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
