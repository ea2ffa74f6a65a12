// Stand-in for JPush 3.x: the look of the notifications the push stand-in raises.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags = 16;
    public int notificationDefaults = -1;
    final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
