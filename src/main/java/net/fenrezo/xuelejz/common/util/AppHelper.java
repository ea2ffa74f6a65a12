/*
 * Opens the app's two update screens with fixed button labels: an optional update with ignore and
 * update buttons, and a forced update with cancel and update buttons. Each screen is started from
 * the given activity with its own fixed number.
 */
package net.fenrezo.xuelejz.common.util;

import android.app.Activity;
import android.text.TextUtils;

import net.fenrezo.xuelejz.common.activity.ForceUpdateActivity;
import net.fenrezo.xuelejz.common.activity.UpdateActivity;

public class AppHelper {


    /**
     * app更新提示
     *
     */
    public static void updateApp(Activity pActivity, String pTitle, String pExplain, String pUrl, String pVer) {
        UpdateActivity.show(pActivity, 45, pTitle, pExplain,
                "忽略", -1,
                "立即更新", -1, pUrl, pVer);
    }

    /**
     * app强制下载
     *
     */
    public static void forceUpdateApp(Activity pActivity, String explain, String msg, String url) {
        // An empty or null explanation falls back to msg, so the forced screen still shows some
        // text.
        if (TextUtils.isEmpty(explain)) {
            explain = msg;
        }
        ForceUpdateActivity.show(pActivity, 48, "升级提示", url,
                "取消", -1,
                "立即更新", -1, explain);
    }

}
