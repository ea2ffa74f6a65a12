/*
 * Downloads an APK in the background, only while Wi-Fi is connected. It records the saved file's
 * path in the cache store under a key built from a URL and a version, and later opens that
 * recorded file. muteDownload cancels every call still running, clears the download folder and the
 * old record, then starts one new call and keeps it in mDownloadingMap so cancelAll can stop it.
 * On success the path is stored, and a server MD5, if given, is then checked on an executor; a
 * mismatch drops both the record and the file. isApkDownloaded and install look up the same key.
 */
package net.fenrezo.android.common.mutedownload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiCallback;

public class MuteDownloadHelper {
    /**
     * Calls still running, keyed by the same fileName key used for the stored path. Entries leave
     * on success or through clean; cancelAll cancels them but does not remove them.
     */
    private HashMap<String, XLCall> mDownloadingMap = new HashMap<>(2);

    /**
     * Target folder under the cache download directory; muteDownload passes it to
     * XLFileManager.cleanDir before each new download.
     */
    private String mDownloadDir = XLFileManager.getDownloadDir(XLDataType.Cache) + File.separator + "muteupdate";

    public static MuteDownloadHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The apkUrl given here must be the value that muteDownload received as apkUrlFrom, because
     * that is what the key is built from. Returns false when no path is stored or the file is
     * missing or empty. With a blank serverMD5, any present file counts.
     */
    public static boolean isApkDownloaded(String apkUrl, String version, String serverMD5) {
        String fileName = getFileName(apkUrl, version);
        String path = XLDataManager.getAsString(XLDataType.Cache, fileName);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(serverMD5)) {
            return true;
        } else {
            boolean sameMD5 = CommonUtil.equalsIgnoreCase(MD5Util.md5(file), serverMD5);
            if (!sameMD5) {
                // A mismatching file is deleted but its path record stays, so later calls stop at
                // the exists check.
                file.delete();
            }
            return sameMD5;
        }
    }

    private static String getFileName(String apkUrl, String version) {
        return String.format("%s_%s.apk", apkUrl, version);
    }

    private void clean(String fileName) {
        XLDataManager.remove(XLDataType.Cache, fileName);
        mDownloadingMap.remove(fileName);
    }

    public void muteDownload(String apkUrl, String serverMD5, String apkUrlFrom, String version) {
        // Does nothing when Wi-Fi is off, not even cancelling earlier calls.
        if (!XLLibCoreUtils.isWifiConnected(XLApp.get())) {
            return;
        }
        String fileName = getFileName(apkUrlFrom, version);
        final String fileFullName = String.format("%s/%s", mDownloadDir, fileName);
        // Earlier calls are cancelled before the folder is cleared. clean then drops the old path
        // record, so isApkDownloaded and install cannot find a path recorded by an earlier run
        // under this key.
        cancelAll();
        XLFileManager.cleanDir(mDownloadDir);
        clean(fileName);
        XLCall xlCall = download(apkUrl, serverMD5, fileFullName, fileName);
        mDownloadingMap.put(fileName, xlCall);
    }

    void cancelAll() {
        if (CommonUtil.isEmpty(mDownloadingMap)) {
            return;
        }
        for (Map.Entry<String, XLCall> entry : mDownloadingMap.entrySet()) {
            XLCall call = entry.getValue();
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    private XLCall download(String apkUrl, final String serverMD5, String fileFullName, final String fileName) {
        return XLApiManager.ready().downloadFile(apkUrl, fileFullName, true, new XLApiCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                File result = response.body();
                mDownloadingMap.remove(fileName);
                // The path is recorded before the MD5 check, which runs on another thread, so
                // install can find it before the check ends. On failure nothing is recorded and
                // the map entry stays.
                XLDataManager.put(XLDataType.Cache, fileName, result.getPath());
                if (!TextUtils.isEmpty(serverMD5)) {
                    doMd5(result, serverMD5, fileName);
                }
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
            }
        });
    }

    private void doMd5(final File result, final String serverMD5, final String fileName) {
        if (result == null || !result.exists()) {
            return;
        }
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                boolean sameMD5 = CommonUtil.equalsIgnoreCase(MD5Util.md5(result), serverMD5);
                if (!sameMD5) {
                    XLDataManager.remove(XLDataType.Cache, fileName);
                    result.delete();
                }
            }
        });
    }

    /**
     * Returns true whenever a path is recorded; it checks neither that the file exists nor its
     * MD5.
     */
    public boolean install(Context context, String apkUrl, String version) {
        String fileName = getFileName(apkUrl, version);
        String path = XLDataManager.getAsString(XLDataType.Cache, fileName);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        DoAction.openFileBySys(context, new File(path));
        return true;
    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, that is on the first getInstance call; the
         * JVM's class initialisation makes it a single instance.
         */
        public static MuteDownloadHelper instance = new MuteDownloadHelper();
    }
}
