// Stand-in for Umeng share (DeviceConfig): the application context the share SDK keeps.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    /** Set when the share API is first used (UMShareAPI.get, ShareAction). */
    public static Context context;
}
