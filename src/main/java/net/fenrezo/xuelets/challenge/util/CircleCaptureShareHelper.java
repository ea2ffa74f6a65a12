/*
 * Captures a view as an image and shares it to the circle. shareViewToCircle takes the bitmap on
 * the calling thread and writes it to a temporary PNG on XLExecutor.DEFAULT. It then returns to
 * the UI thread, dismisses the loading dialog and passes the file path to shareImage. shareImage
 * wraps that one file in a resource list for XLShareToCircleCreator. The caller is expected to
 * have shown the loading dialog, since both the failure return and the UI-thread step dismiss it.
 */
package net.fenrezo.xuelets.challenge.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.share.XLShareToCircleCreator;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class CircleCaptureShareHelper {

    /**
     * Passed to the share builder as its request code.
     */
    public static final int REQUEST_CODE = 1001;

    public static void shareImage(Activity context, String imgPath, String sourceLoad) {
        // Sized for one entry: only the single captured image is shared.
        ArrayList<M_Resource> list = new ArrayList<>(1);
        M_Resource resource = new M_Resource();
        File file = new File(imgPath);
        resource.setPath(file);
        resource.setFileType("6");
        list.add(resource);

        XLShareToCircleCreator.want(context)
                .requestCode(REQUEST_CODE)
                .sourceLoad(sourceLoad)
                .spacePostShareType("3")
                .jumpToCircleAfterShare(true)
                .resList(list)
                .go();

    }

    public static void shareViewToCircle(final XLBaseActivity activity, View clip) {

        final Bitmap bitmap = ViewCaptureUtil.createBitmapFromView(clip, Bitmap.Config.ARGB_8888);
        // Capture failure returns here before the background work, after calling
        // dismissLoadingDlg.
        if (bitmap == null || bitmap.getByteCount() == 0) {
            activity.dismissLoadingDlg();
            ToastUtil.xToast("分享失败");
            return;
        }
        // Only the PNG write runs in the background. The dialog and the share screen are handled
        // back on the UI thread.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                final String path = saveImage(bitmap);
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissLoadingDlg();
                        // An empty path is how saveImage reports failure.
                        if (TextUtils.isEmpty(path)) {
                            ToastUtil.xToast("分享失败");
                            return;
                        }
                        shareImage(activity, path, "金榜题名");
                    }
                });
            }
        });
    }

    private static String saveImage(Bitmap bitmap) {
        // Names the temporary file by the current millisecond timestamp, so each capture normally
        // gets a fresh file.
        String filePath = XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".png");
        try {
            XLLibCoreUtils.createParentDir(filePath);
            // The parent directory is created first so the PNG write has somewhere to go. Any
            // exception from either step returns an empty string.
            BitmapUtil.saveBitmapPNG(filePath, bitmap);
            return filePath;
        } catch (Exception e) {
            return "";
        }
    }
}
