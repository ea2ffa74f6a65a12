/*
 * Keeps the app icon resource ids and the app id and key pairs for three sharing platforms in
 * public static fields, each pair set by one setter. Until the matching setter runs, the ints stay
 * 0 and the strings stay null.
 */
package net.fenrezo.android.common.config;

import android.support.annotation.DrawableRes;

public class ThirdConfigManager {
    public static int APP_ICON_RES;
    public static int APP_PUSH_ICON_RES;

    public static String WX_APP_ID;
    public static String WX_APP_SECRET;

    public static String QQ_APP_ID;
    public static String QQ_APP_KEY;

    public static String WEIBO_APP_ID;
    public static String WEIBO_APP_KEY;

    /**
     * r is stored as the app icon and p as the push notification icon.
     */
    public static void setAppIconRes(@DrawableRes int r, @DrawableRes int p) {
        APP_ICON_RES = r;
        APP_PUSH_ICON_RES = p;
    }

    /**
     * The key argument is stored as WX_APP_SECRET.
     */
    public static void setWXConfig(String id, String key) {
        WX_APP_ID = id;
        WX_APP_SECRET = key;
    }

    public static void setQQConfig(String id, String key) {
        QQ_APP_ID = id;
        QQ_APP_KEY = key;
    }

    public static void setWeiboConfig(String id, String key) {
        WEIBO_APP_ID = id;
        WEIBO_APP_KEY = key;
    }
}
