// Stand-in for Umeng share (UMShareAPI): no platform app is ever opened, so no result comes back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        if (com.umeng.socialize.utils.DeviceConfig.context == null && context != null) {
            com.umeng.socialize.utils.DeviceConfig.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
