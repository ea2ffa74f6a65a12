/*
 * Opens a document preview screen from a routed notification. It turns the notification's
 * parameters into either a remote URL or a local path, plus a name and a size, and hands them to
 * DocumentPreviewLayout. The title bar's right button offers the file to another app, after a
 * mobile-data prompt when no copy is on disk yet.
 */
package net.fenrezo.android.extension.file;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.R;

@XLRouteAnno("common/documentPreview")
public class DocumentPreviewActivity extends XLBaseNotifyActivity implements PreviewHelper.IPreviewCallBack {

    private String mRemoteUrl;
    private String mLocalPath;
    private long mFileSize;
    private String mFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_preview);
        StatusBarUtil.tintLightThemeStatusBar(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            String url = getNotifyParam("PARAM_FILE_URL");
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }

            if (url.toLowerCase().startsWith("http")) {
                mRemoteUrl = url;
            } else {
                mLocalPath = Uri.parse(url).getPath();
            }

            mFileName = getNotifyParam("PARAM_FILE_NAME");
            // The size arrives as a string parameter; the layout leaves the size blank when it is
            // zero or less.
            mFileSize = ConvertUtil.toLong(getNotifyParam("PARAM_FILE_SIZE"));
        }
    }

    @Override
    protected void initViews() {
       DocumentPreviewLayout layout = findViewById(R.id.preview_documentLayout);
        // Relies on fields set in initParams; when the screen is opened without a notification,
        // both locations stay null and the layout returns before filling in any details.
        layout.bindData(mRemoteUrl,mLocalPath,mFileSize,mFileName);
    }

    private void showFlowTip(final View v) {
        PreviewHelper.showFlowTip(this, v, mRemoteUrl, mLocalPath, this, new PreviewHelper.IFlowTipCallBack() {
            @Override
            public void callBack() {
                openByLocal(v);
            }
        });
    }

    private void openByLocal(final View v) {
        PreviewHelper.openByLocal(this, mRemoteUrl, mLocalPath, v);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            showFlowTip(v);
        }
    }

    @Override
    public void onPreview(String localPath, View v) {
        // A copy already on disk replaces the stored local path before it is opened in another
        // app.
        mLocalPath = localPath;
        openByLocal(v);
    }
}
