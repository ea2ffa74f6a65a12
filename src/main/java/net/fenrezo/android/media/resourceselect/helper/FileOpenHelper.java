/*
 * Collects where a file lives (a local path, a remote URL, or both) plus its name and size, either
 * through chained setters or by parsing an M_Resource or a single URL. go() then passes those
 * values to FileOpenImp, which picks a viewer. The static openFileBySys is the fallback for files
 * with no dedicated viewer: an existing non-empty local file goes to the system opener, an http
 * URL goes to DownloadActivity, and anything else shows the error toast.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;

public class FileOpenHelper {

    public static final String ERROR_TEXT = "预览失败，无效地址";
    private Context mContext;
    private View mAnchorView;
    private String mLocalPath;
    private String mRemoteUrl;
    private long mFileSize;
    private String mFileName;


    public FileOpenHelper(Context context) {
        this.mContext = context;
    }

    public static FileOpenHelper from(View anchorView) {
        return new FileOpenHelper(anchorView);
    }

    public static FileOpenHelper from(Context context) {
        return new FileOpenHelper(context);
    }

    /**
     * The context is derived from the anchor view here. The Context constructor leaves mAnchorView
     * null until anchorView() is called, and anchorView() does not re-derive mContext.
     */
    public FileOpenHelper(View anchorView) {
        this.mAnchorView = anchorView;
        this.mContext = UIUtils.getActivityOrContext(mAnchorView);
    }

    public static boolean isHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toLowerCase().startsWith("http");
    }

    public static void openFileBySys(Context context, String remoteUrl, String localPath) {
        File file = null;
        if (!TextUtils.isEmpty(localPath)) {
            file = new File(localPath);
        }
        // A zero-length local file is treated like a missing one, so an empty local copy falls
        // back to the remote URL.
        if (file != null && file.exists() && file.length() > 0) {
            DoAction.openFileBySys(context, file);
        } else if (isHttp(remoteUrl)) {
            //如果是http则认为是在线文件，进行下载
            DownloadActivity.show(context, remoteUrl, "", true);
        } else {
            ToastUtil.xToast(ERROR_TEXT);
        }
    }

    public FileOpenHelper remoteUrl(String remoteUrl) {
        this.mRemoteUrl = remoteUrl;
        return this;
    }

    public FileOpenHelper localPath(String localPath) {
        this.mLocalPath = localPath;
        return this;
    }


    public FileOpenHelper fileName(String fileName) {
        this.mFileName = fileName;
        return this;
    }

    public FileOpenHelper fileSize(long fileSize) {
        this.mFileSize = fileSize;
        return this;
    }

    public FileOpenHelper anchorView(View anchorView) {
        this.mAnchorView = anchorView;
        return this;
    }

    /**
     * Overwrites all four fields, even with null or empty values, so setters meant to win must
     * come after it; res must not be null.
     */
    public FileOpenHelper parseResource(M_Resource res) {
        mRemoteUrl = res.getUrl();
        mLocalPath = res.getPath();
        mFileName = res.getDecodedFileName();
        mFileSize = ConvertUtil.toLong(res.getFileSize());
        return this;
    }

    /**
     * Fills only the field that matches the scheme and leaves the other as it was. For example,
     * "/sdcard/a.doc" sets mLocalPath and keeps any earlier mRemoteUrl.
     */
    public FileOpenHelper parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        if (isHttp(url)) {
            mRemoteUrl = url;
        } else {
            mLocalPath = url;
        }
        return this;
    }

    public void go() {
        if (TextUtils.isEmpty(mRemoteUrl) && TextUtils.isEmpty(mLocalPath)) {
            ToastUtil.xToast(ERROR_TEXT);
            return;
        }
        // Current field values are copied into FileOpenImp, so setter calls made on this helper
        // afterwards do not change this open.
        FileOpenImp fileOpenImp = new FileOpenImp(mContext, mAnchorView, mRemoteUrl, mLocalPath, mFileName, mFileSize);
        fileOpenImp.open();
    }


}
