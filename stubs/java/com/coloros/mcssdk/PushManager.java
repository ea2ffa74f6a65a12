// Stand-in for OPPO push (com.coloros.mcssdk.PushManager): this is no ColorOS device, so its
// push is not supported.
package com.coloros.mcssdk;

import android.content.Context;

public class PushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }
}
