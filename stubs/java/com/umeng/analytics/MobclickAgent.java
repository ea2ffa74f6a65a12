// Stand-in for Umeng analytics (MobclickAgent): records nothing and sends nothing. The served
// com.umeng.umsdk:analytics:8.0.0 with common 2.0.0 fails bytecode verification under Robolectric.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
