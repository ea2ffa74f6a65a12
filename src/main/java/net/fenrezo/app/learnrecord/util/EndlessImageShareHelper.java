/*
 * Shares a snapshot of a view. saveImage renders the view into a bitmap and writes it as a PNG to
 * a temporary photo file. uploadImage wraps that file in a one-item resource list and opens the
 * share-to-circle screen through XLShareToCircleCreator.
 */
package net.fenrezo.app.learnrecord.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.share.XLShareToCircleCreator;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class EndlessImageShareHelper {

    /**
     * Passed as the request code when launching the share screen, so the calling activity can
     * match the result.
     */
    public static final int REQUEST_CODE = 1001;

    private static String saveImage(View contentView) {
        // ARGB_8888 keeps an alpha channel, which the PNG output preserves.
        Bitmap bitmap = ViewCaptureUtil.createBitmapFromView(contentView, Bitmap.Config.ARGB_8888);
        String fileName = XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".png");
        try {
            XLLibCoreUtils.createParentDir(fileName);
            BitmapUtil.saveBitmapPNG(fileName, bitmap);
            return fileName;
        } catch (Exception e) {
            // Any failure while creating the folder or writing the file returns an empty path,
            // which uploadImage treats as a failed share.
            return "";
        }
    }

    public static void uploadImage(Activity activity, View contentView) {
        final String path = saveImage(contentView);

        if (TextUtils.isEmpty(path)) {
            ToastUtil.xToast("分享失败");
            return;
        }
        final ArrayList<M_Resource> resList = new ArrayList<>(1);
        final M_Resource resource = new M_Resource();
        resource.setPath(new File(path));
        resource.setFileType("6");
        resList.add(resource);
        goToPostShareActivity(activity, resList);
    }

    private static void goToPostShareActivity(Activity activity, ArrayList<M_Resource> resList) {
        XLShareToCircleCreator.want(activity)
                .requestCode(REQUEST_CODE)
                .sourceLoad("智能辅导")
                .spacePostShareType("4")
                .jumpToCircleAfterShare(true)
                .resList(resList)
                .redirectType("1")
                .go();
    }
}
