/*
 * Helpers for reading call results. One checks that a result succeeded and has an expected type.
 * The other turns a failed download into a low-disk message when the failure looks like a full
 * disk. isFailByNoSpaceLeft first looks for an ENOSPC errno behind an IOException. Otherwise it
 * measures free space in the download's folder, or in the parent of the cache download dir,
 * against a 30 MB floor.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.DownloadCall;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;

public class CallBackUtil {

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes; less free space than this counts as a full disk.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 30 * 1024 * 1024;
    public static final String ERROR_MSG_NO_SPACE_LEFT = "磁盘空间不足，请清理后再重试";

    public static boolean isCallBackSuccess(RE_Result result, Class<? extends RE_Result> expectCls) {
        // A null result or a non-success result gives false; expectCls itself must not be null.
        return (result != null && (result.isSuccess() && expectCls.isInstance(result)));
    }

    public static String parseDownFailedMsg(XLCall call, Throwable e, String defaultMsg) {
        if (isFailByNoSpaceLeft(call, e)) {
            return ERROR_MSG_NO_SPACE_LEFT;
        }
        return defaultMsg;
    }

    public static boolean isFailByNoSpaceLeft(XLCall call, Throwable e) {
        // Only IOException is examined; any other throwable returns false.
        if (e instanceof IOException) {
            //noinspection ThrowableResultOfMethodCallIgnored
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && e.getCause() instanceof ErrnoException) {
                // ErrnoException is available only from Lollipop, hence the version guard. A
                // direct ENOSPC errno settles the answer without measuring space.
                if (((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
                    return true;
                }
            }
            try {
                String parentFolder = null;
                if (call instanceof DownloadCall) {
                    DownloadCall downloadCall = (DownloadCall) call;
                    String savePath = downloadCall.getSavePath();
                    if (!TextUtils.isEmpty(savePath)) {
                        File folderFile = new File(savePath).getParentFile();
                        // The save file's folder is measured only if it exists; otherwise the
                        // cache download dir's parent is measured.
                        if (folderFile.exists()) {
                            parentFolder = folderFile.getAbsolutePath();
                        }
                    }
                }
                if (TextUtils.isEmpty(parentFolder)) {
                    parentFolder = new File(XLFileManager.getDownloadDir(XLDataType.Cache)).getParentFile().getAbsolutePath();
                }
                long freeSpace = FileUtil.getAvailableSpace(parentFolder);
                if (freeSpace < FREE_SD_SPACE_NEEDED_TO_CACHE) {
                    //空间不够
                    return true;
                }
            } catch (Throwable ex) {
                // Any failure while measuring is logged, and the error is treated as not caused by
                // space.
                LogManager.e(ex);
            }
            return false;
        }

        return false;
    }
}
