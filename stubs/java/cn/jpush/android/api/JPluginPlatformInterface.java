// Stand-in for JPush 3.x's vendor (Huawei HMS) connector: there is no HMS here, so it does nothing.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {
    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
