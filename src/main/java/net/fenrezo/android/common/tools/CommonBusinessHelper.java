/*
 * App-level startup and session helpers. initOnFirstActivity queues temp-file and expired
 * video-cache cleanup on a background executor. It then checks the navigation bar, applies a
 * debug-only API base URL override and optionally refreshes the URL whitelist, all on the calling
 * thread. isUserLogin checks the login manager's state, and cleanCache clears cached files and
 * video cache records in the background.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.text.TextUtils;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.VideoCacheRecordHelper;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.VideoCacheRecord;

public class CommonBusinessHelper {
    public static void initOnFirstActivity(Activity activity, boolean initURLWhiteList) {
        // The cleanup runs off the calling thread, so the steps below do not wait for it.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                //临时文件清理
                XLFileManager.cleanTempDir();
                //过期视频缓存清理
                VideoCacheRecordHelper.getInstance().cleanExpiredRecord();
            }
        });

        //检查底部虚拟按键条是否存在
        UIUtils.checkNavigationBarExist(activity);

        // Only debug builds take a base URL from settings, and an empty setting keeps the existing
        // one.
        if (XLLibCoreUtils.isAppDebug()) {
            String baseUrl = SettingUtil.getOpenApiUrl("");
            if (!TextUtils.isEmpty(baseUrl)) {
                XLApiManager.ready().baseUrl(baseUrl);
            }
        }

        if (initURLWhiteList) {
            URLWhiteListManager.getInstance().refresh();
        }
    }

    public static boolean isUserLogin() {
        // True only when login and user are both non-null and the token is non-empty.
        return LoginManager.getInstance().getLogin() != null
                && LoginManager.getInstance().getUser() != null
                && !TextUtils.isEmpty(LoginManager.getInstance().getToken());
    }


    public static void cleanCache() {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                XLFileManager.cleanCache();
                // Runs after the file cleanup within the same background task, removing all
                // VideoCacheRecord rows.
                XLDataBaseManager.getInstance().delete(VideoCacheRecord.class);
            }
        });
    }

}
