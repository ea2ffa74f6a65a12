// Stand-in for Xiaomi MiPush: this is no MIUI device, so its push is never used.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static boolean shouldUseMIUIPush(Context context) {
        return false;
    }

    public static void clearNotification(Context context) {
    }
}
