/*
 * Static helpers shared by the preview activity and the preview layout. They find a copy of a file
 * already on disk, decide by file type whether inline preview is offered, ask before using mobile
 * data, and hand a file to the system opener. showFlowTip ties these together: it reports an
 * existing copy through IPreviewCallBack and otherwise runs IFlowTipCallBack once network use is
 * allowed.
 */
package net.fenrezo.android.extension.file;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;

/**
 * 文件预览help类
 */
public class PreviewHelper {

    /**
     * File type codes, as returned by XLFileExtension.getFileType, for which inline preview is
     * offered.
     */
    private static String[] supportTypes = {"2",
            "3302",
            "7",
            "3303",
            "3"};

    public interface IPreviewCallBack {
        void onPreview(String localPath, View v);
    }

    /**
     * 弹出流量提醒弹框
     *
     * @param activity
     * @param v
     * @param remoteUrl    文件http 地质
     * @param localPath    文件本地地址
     * @param callBack     本地文件存在 回掉
     * @param flowTipClick 执行回掉操作
     */
    public static void showFlowTip(Activity activity,
                                   View v,
                                   final String remoteUrl,
                                   final String localPath,
                                   IPreviewCallBack callBack,
                                   IFlowTipCallBack flowTipClick) {
        // An existing copy skips the network prompt entirely and goes straight to the preview
        // callback.
        final String existFilePath = PreviewHelper.getExistFilePath(remoteUrl, localPath);
        if (!TextUtils.isEmpty(existFilePath)) {
            callBack.onPreview(existFilePath, v);
            return;
        }
        // Without an Activity no popup can be shown, so neither callback runs.
        if (activity == null) {
            return;
        }
        // The prompt appears only when NetworkUtil reports a mobile connection, and the action
        // then runs only on the positive button; otherwise the action runs at once.
        if (NetworkUtil.isMobileConnected(activity)) {
            XLAlertPopup.Builder builder = new XLAlertPopup.Builder(activity, v);
            builder.setTitle("流量提醒")
                    .setContent("你当前处于非wifi环境下,继续将会产生手机流量,是否继续？")
                    .setPositiveText("继续")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            if (isPositive) {
                                if (flowTipClick != null) {
                                    flowTipClick.callBack();
                                }
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            if (flowTipClick != null) {
                flowTipClick.callBack();
            }
        }

    }

    public interface IFlowTipCallBack {
        void callBack();
    }

    /**
     * 取出xlcache目录下是否存在
     *
     * @param remoteUrl 网络地址
     * @param localPath 本地地址
     * @return 文件地址
     */
    public static String getExistFilePath(String remoteUrl, String localPath) {
        // The local path is checked first and counts only when the file exists and is non-empty.
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && file.length() > 0) {
                return localPath;
            }
        }

        if (!TextUtils.isEmpty(remoteUrl)) {
            // The cache name is the MD5 of the URL plus its extension, so the same URL always maps
            // to the same cached file.
            String fileName = MD5Util.md5(remoteUrl);
            String fileExtension = XLFileExtension.getFileExtension(remoteUrl);
            String path = XLFileManager.getDownloadFile(XLDataType.Cache, fileName + "." + fileExtension);
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                return path;
            }
        }
        // An empty string, not null, means no copy was found; callers test the result with
        // TextUtils.isEmpty.
        return "";
    }

    /**
     * 判断文件本身是否支持预览
     */
    public static boolean isSupport(String remoteUrl, String localPath) {
        String fileType;
        // As in DocumentPreviewLayout, the remote URL decides the type when it is present; the
        // local path is used only when the URL is empty.
        if (!TextUtils.isEmpty(remoteUrl)) {
            fileType = XLFileExtension.getFileType(remoteUrl);
        } else {
            fileType = XLFileExtension.getFileType(localPath);
        }

        for (String str : supportTypes) {
            if (CommonUtil.equals(fileType, str)) {
                return true;
            }
        }

        return false;
    }


    /**
     * DocumentPreviewActivity and DocumentPreviewLayout route every hand-off to another app
     * through this method.
     */
    public static void openByLocal(Activity activity,
                                   String remoteUrl,
                                   String localPath,
                                   View view) {
        FileOpenHelper.openFileBySys(activity, remoteUrl, localPath);
    }

}
