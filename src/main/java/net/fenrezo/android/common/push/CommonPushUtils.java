/*
 * Decides whether the intent that opened the app came from a push notification, with a separate
 * test for each supported vendor push path.
 */
package net.fenrezo.android.common.push;

import android.content.Intent;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.QMUIDeviceHelper;
import net.fenrezo.android.core.common.XLApp;

public class CommonPushUtils {
    /**
     * Defaults to false, which turns off the package-name check in isWakeFromPush.
     */
    public static boolean isSupportViVoPush;

    public static boolean isWakeFromPush(Intent intent) {
        if (intent == null) {
            return false;
        } else if (QMUIDeviceHelper.isHuawei()) {
            String intentUri = intent.toURI().toLowerCase();
            return intentUri.contains("hwflags=");
        } else if (isSupportViVoPush) {
            return CommonUtil.equalsIgnoreCase(intent.getPackage(), XLApp.get().getPackageName());
        }
        return false;
    }
}
