/*
 * Downloads an APK in the background over Wi-Fi, records its saved path through SettingUtil under
 * the key "<packageName>_<ver>.apk", and later starts an install intent for it. muteDownload
 * checks the recorded path and Wi-Fi, then cancels running calls, empties the download directory
 * and clears the key before starting one new call. The success callback records the path and, when
 * the saved file's name carries a 32-character segment, hashes the file off the calling thread and
 * deletes it on mismatch. isApkDownloaded and install read the same key, so they see a file only
 * after a download succeeded.
 */
package net.fenrezo.commons.mutedownload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.commons.datacache.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.core.xUtils.common.util.FileUtil;
import net.fenrezo.core.xUtils.common.util.MD5;
import net.fenrezo.core.xUtils.x;

public class MuteDownloadHelper {

    private static class SingletonHolder {
        /**
         * Built on first getInstance through holder-class initialization; the public constructor
         * can still create separate instances with their own maps.
         */
        public static MuteDownloadHelper instance = new MuteDownloadHelper();
    }

    /**
     * Maps file name to its download call; entries are removed on success or by clean, while
     * cancelAll only cancels calls and keeps them in the map.
     */
    private HashMap<String, XLCall> mDownloadingMap;
    private String mDownloadDir;

    public MuteDownloadHelper() {
        mDownloadingMap = new HashMap<>(2);
        // Every download goes into this one subdirectory, which muteDownload wipes before each new
        // download.
        mDownloadDir = CacheFileUtils.getDownLoadsRootPath() + "/muteupdate";
    }

    public static MuteDownloadHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns without doing anything when this package and version is already recorded and its
     * file exists, or when Wi-Fi is not connected, so a call made on mobile data is dropped.
     */
    public void muteDownload(String downUrl, String packageName, String ver) {
        if (isApkDownloaded(packageName, ver)) {
            return;
        }

        if (!DeviceUtil.isWifiConnected(x.app())) {
            return;
        }

        String fileName = getFileName(packageName, ver);
        String fullName = String.format("%s/%s", mDownloadDir, fileName);
        // 同一时间段只会有一个在下载
        // 1. 取消任何下载
        // 2. 删除原来下载目录所有文件
        // 3. 开始下载并记录下载的文件名
        cancelAll();
        // Wiping the directory also deletes any finished APK for another version while its key
        // remains, so isApkDownloaded then returns false for that version because the file check
        // fails.
        FileUtil.cleanDir(new File(mDownloadDir));
        // Removes the recorded path for this file name, so isApkDownloaded reports false until the
        // new download succeeds.
        clean(fileName);
        XLCall muteDownloadCall = download(downUrl, fullName, fileName);
        mDownloadingMap.put(fileName, muteDownloadCall);
    }

    /**
     * The failure callback does nothing, so a failed download keeps its entry in mDownloadingMap
     * and records no path.
     */
    private XLCall download(String url, String fullName, final String fileName) {
        return XLApiManager.ready().downloadFile(url, fullName,
            true, new XLApiCallback<File>() {

                @Override
                public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                    File ret = response.body();
                    mDownloadingMap.remove(fileName);
                    // The path is recorded before any MD5 check, so isApkDownloaded can return
                    // true while the hash is still being computed.
                    SettingUtil.setSpAsString(fileName, ret.getPath());
                    // The hash is taken from the saved file's name: "pkg_2.1.apk" gives "2.1",
                    // which is not 32 characters, so null is returned and verification is skipped.
                    String serverMD5 = getMd5Str(ret.getName());
                    if (TextUtils.isEmpty(serverMD5)) {
                        return;
                    }
                    doMd5(ret, serverMD5, fileName);
                }

                @Override
                public void onFailure(XLCall<File> call, Throwable t) {

                }

            });
    }

    void clean(String fileName) {
        SettingUtil.removeByKey(fileName);
        mDownloadingMap.remove(fileName);
    }

    /**
     * Hashes the file in an XLTask and compares the result using TextUtils.equals, which treats
     * two nulls as equal.
     */
    private void doMd5(final File ret, final String serverMD5, final String fileName) {
        new XLTask<String>(true) {
            @Override
            protected String doInBackground() throws Throwable {
                return MD5.md5(ret);
            }

            @Override
            protected void onSuccess(String md5) {
                if (TextUtils.equals(md5, serverMD5)) {
                    // 校验通过
                    return;
                }

                // On mismatch the file is deleted but its key is kept, so isApkDownloaded then
                // returns false because the recorded file no longer exists.
                if (ret != null && ret.exists()) {
                    ret.delete();
                }
            }

            @Override
            protected void onError(Throwable e) {
                // If hashing throws, both the recorded key and the file are removed.
                clean(fileName);
                if (ret != null && ret.exists()) {
                    ret.delete();
                }
            }
        }.execute();
    }

    /**
     * Cancels every non-null call that is not already cancelled and returns early when
     * CommonUtil.isEmpty reports the map empty.
     */
    public void cancelAll() {
        if (CommonUtil.isEmpty(mDownloadingMap)) {
            return;
        }
        Iterator<Map.Entry<String, XLCall>> iterator = mDownloadingMap.entrySet().iterator();
        Map.Entry<String, XLCall> entry;
        XLCall call;
        while (iterator.hasNext()) {
            entry = iterator.next();
            call = entry.getValue();
            if (call == null) {
                continue;
            }
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * True only when a path is recorded under "<packageName>_<ver>.apk" and that file still
     * exists; for example ("a.b", "3") looks up "a.b_3.apk".
     */
    public boolean isApkDownloaded(String packageName, String ver) {
        String fileName = getFileName(packageName, ver);
        String file = SettingUtil.getSpAsString(fileName, "");
        if (TextUtils.isEmpty(file)) {
            return false;
        } else {
            return new File(file).exists();
        }
    }

    /**
     * Returns without action if no path is recorded or the file is gone; otherwise starts the
     * intent from IntentUtil.getApkFileIntent with the caller's context.
     */
    public void install(Context context, String packageName, String ver) {
        String fileName = getFileName(packageName, ver);
        String file = SettingUtil.getSpAsString(fileName, "");

        if (TextUtils.isEmpty(file)) {
            return;
        }

        File apkFile = new File(file);
        if (!apkFile.exists()) {
            return;
        }
        context.startActivity(IntentUtil.getApkFileIntent(apkFile));
    }

    /**
     * The same name is used as the settings key and as the download file name, so each package and
     * version pair has one entry.
     */
    private String getFileName(String packageName, String ver) {
        return String.format("%s_%s.apk", packageName, ver);
    }

    // 取文件名中最后一个 '_' 与最后一个 '.' 之间的 32 位 md5 值
    private String getMd5Str(String fileName) {
        String md5Str = null;
        if (!TextUtils.isEmpty(fileName)) {
            int lastUnderLine = fileName.lastIndexOf('_');
            if (lastUnderLine >= 0) {
                int lastPoint = fileName.lastIndexOf('.');
                if (lastPoint >= 0) {
                    String temp = fileName.substring(lastUnderLine + 1, lastPoint);
                    // Any other length leaves the result null, and the caller then skips
                    // verification.
                    if (temp.length() == 32) {
                        md5Str = temp;
                    }
                }
            }
        }

        return md5Str;
    }

}
