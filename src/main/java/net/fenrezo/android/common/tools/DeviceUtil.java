/*
 * Reads facts about the device and the app from Android: the secure ANDROID_ID through the app
 * context that XLApp.get() returns, the Build fields, the installed package's version, and the
 * running-process list. getVersionName caches the version in the shared static versionName, so
 * another class may set it first. When that value is non-empty, the package lookup is skipped. The
 * id and version getters return "" instead of null, and the network checks forward to NetworkUtil.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import net.fenrezo.android.core.common.XLApp;

import java.util.List;

/**
 * Facts about the device and the app: id, model, version, running process, network.
 */
public class DeviceUtil {
    /** Set by ConfigManager.initConfig; getVersionName reads the installed package when it's empty. */
    public static String versionName;

    public static String getDeviceId() {
        String id = Settings.Secure.getString(XLApp.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, and callers get "" in that case.
        return id == null ? "" : id;
    }

    public static String getVersionName() {
        // Both a null and an empty cache fall through to the lookup, so a lookup that stored "" or
        // null is retried on the next call.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        try {
            Context context = XLApp.get();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        return versionName == null ? "" : versionName;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                // The process is found by matching this process's pid, so a secondary process
                // reports its own name (such as package plus a suffix).
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // This is the fallback when the service or list is missing or no entry matches.
        return context.getPackageName();
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Only the entry named exactly like the package counts, so a separate process of the
            // app never decides the result.
            if (TextUtils.equals(info.processName, context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package exists, and NameNotFoundException is the "not
            // installed" answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isConnect(Context context) {
        return NetworkUtil.isConnect(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtil.isWifiConnected(context);
    }

    /** The screen-reader services stay out of this page: its views are hidden from accessibility. */
    public static void disableAccessibility(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Setting this on the decor view covers every view in the window; a null activity is
            // skipped.
            activity.getWindow().getDecorView().setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /** True on the LingChuang education tablets, whose ROM names itself in the build's brand. */
    public static boolean isLingChuangRom(Activity activity) {
        // The brand is lowercased before the substring test, so any letter case of the literal
        // matches.
        return Build.BRAND != null && Build.BRAND.toLowerCase().contains("lingchuang");
    }
}
