/*
 * Routes one file to a viewer by its type. The local path is used if set, otherwise the remote
 * URL, and that string decides between image preview, video player, audio preview, the routed
 * document preview, or FileOpenHelper.openFileBySys.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.AudioPreviewActivity;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.video.XLVideoActivity;

public class FileOpenImp {
    private Context mContext;
    private View mAnchorView;
    private String mLocalPath;
    private String mRemoteUrl;
    private long mFileSize;
    private String mFileName;

    public FileOpenImp(Context context, View anchorView, String remoteUrl, String localPath, String fileName, long fileSize) {
        this.mContext = context;
        this.mAnchorView = anchorView;
        this.mRemoteUrl = remoteUrl;
        this.mLocalPath = localPath;
        this.mFileName = fileName;
        this.mFileSize = fileSize;
    }


    /**
     * Opens the "common/documentPreview" route with URL, name and size as string params. Storage
     * read and write permissions are requested first, using the anchor view and the storage
     * rationale string.
     */
    private static void previewDocument(Context context, View anchorView, String url, String fileName, String size) {
        XLRouteHelper.want("common/documentPreview")
                .param("PARAM_FILE_URL", url)
                .param("PARAM_FILE_NAME", fileName)
                .param("PARAM_FILE_SIZE", size)
                .permission(anchorView, R.string.permission_storage, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .go(context);
    }

    public void open() {
        // The type is taken from this string alone, so a local path that is set but missing still
        // selects a viewer here without any existence check.
        String url = TextUtils.isEmpty(mLocalPath) ? mRemoteUrl : mLocalPath;
        int fileType = ConvertUtil.toIntForServer(XLFileExtension.getFileType(url));
        // 6: image, 4: video, 5: audio
        if (fileType == 6) {
            // The anchor view's on-screen bounds go into the ThumbViewInfo together with the image
            // URL.
            new XLImagePreviewStart(mContext)
                    .setThumbViewInfos(new ThumbViewInfo(url, null, UIUtils.getViewBoundsOnScreen(mAnchorView, false)))
                    .go();
        } else if (fileType == 4) {
            XLVideoActivity.configPlayer(mContext)
                    .play(url);
        } else if (fileType == 5) {
            AudioPreviewActivity.show(mContext, mFileName, url);
        } else if (XLFileExtension.isDocument(url)) {
            // The size is sent as a decimal string, e.g. 2048 becomes "2048", and an unset size
            // becomes "0".
            previewDocument(mContext, mAnchorView, url, mFileName, mFileSize + "");
        } else {
            // Passes the original remote and local values rather than url, so the fallback checks
            // the local file again and can still download from the remote URL.
            FileOpenHelper.openFileBySys(mContext, mRemoteUrl, mLocalPath);
        }
    }
}
