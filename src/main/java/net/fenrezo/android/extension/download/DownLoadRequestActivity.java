/*
 * Asks the user to confirm a file download, then hands it to the system DownloadManager. Callers
 * open it with start, or with startWithPermission, which opens it only once storage permission is
 * granted. initParams derives the name without extension, the extension, the size and the save
 * folder from the Intent, and initViews then shows them. Choosing a folder launches a folder
 * browser whose result lands in onActivityResult. Confirming asks for internet permission,
 * enqueues the download into the current folder and closes the screen.
 */
package net.fenrezo.android.extension.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.extension.R;

public class DownLoadRequestActivity extends XLBaseActivity {

    public static final String PARAM_FILE_URL = "PARAM_FILE_URL";
    public static final String PARAM_FILE_NAME = "PARAM_FILE_NAME";
    public static final String PARAM_FILE_SIZE = "PARAM_FILE_SIZE";
    public static final String FENREZO_DOWNLOAD = "/0xueleDownload";
    /**
     * Computed once when the class loads; initParams creates the folder if it is missing.
     */
    public static final String DEFAULT_SAVE_DIR = Environment.getExternalStorageDirectory().getPath() + FENREZO_DOWNLOAD;

    /**
     * Matched in onActivityResult to recognise the folder browser's answer.
     */
    private static final int REQUEST_CODE_BROWSE = 3301;

    private String mFileUrl, mFileName, mSaveDir, mFileExtension;

    private EditText mEtFileName;
    private long mFileSize;

    /**
     * If permission is refused, the screen is simply not opened.
     */
    public static void startWithPermission(Context context, final String fileUrl, final String fileName, final long fileSize, View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    start(context, fileUrl, fileName, fileSize);
                }
            }
        });
    }

    public static void start(Context context, String fileUrl, String fileName, long fileSize) {
        Intent intent = new Intent(context, DownLoadRequestActivity.class);
        intent.putExtra(PARAM_FILE_URL, fileUrl);
        intent.putExtra(PARAM_FILE_SIZE, fileSize);
        intent.putExtra(PARAM_FILE_NAME, fileName);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_request);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mFileUrl = getIntent().getStringExtra(PARAM_FILE_URL);

        //取出文件名
        mFileName = getIntent().getStringExtra(PARAM_FILE_NAME);
        // With no name given, the URL's last path segment is used, e.g. ".../files/report.pdf"
        // gives "report.pdf".
        if (TextUtils.isEmpty(mFileName)) {
            mFileName = new File(mFileUrl).getName();
        }

        //让用户点不需要输入扩展名，这里默认去掉
        if (!TextUtils.isEmpty(mFileName)) {
            int index = mFileName.lastIndexOf('.');
            // index > 0 keeps a name that starts with a dot, such as ".nomedia", whole;
            // "report.pdf" becomes "report".
            if (index > 0) {
                mFileName = mFileName.substring(0, index);
            }
        }

        //取出文件扩展名
        mFileExtension = XLFileExtension.getFileExtension(mFileUrl);

        //取出文件大小
        mFileSize = getIntent().getLongExtra(PARAM_FILE_SIZE, 0);

        //默认放在公共的下载目录
        mSaveDir = DEFAULT_SAVE_DIR;
        // Does nothing if the folder already exists; the return value is not checked.
        new File(mSaveDir).mkdirs();
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.tv_downLoad_windowSavePath);
        bindViewWithClick(R.id.tv_downLoad_windowCancel);
        bindViewWithClick(R.id.tv_downLoad_windowConfirm);

        mEtFileName = (EditText) bindView(R.id.et_downLoad_windowFileName);

        TextView tvDefaultPath = (TextView) bindViewWithClick(R.id.tv_downLoad_windowDefaultPath);
        tvDefaultPath.setText(String.format("默认下载目录：存储盘%s", FENREZO_DOWNLOAD));

        TextView tvFileSize = (TextView) bindView(R.id.tv_downLoad_windowFileSize);
        // A missing size extra defaults to 0, which hides the size line.
        if (mFileSize <= 0) {
            tvFileSize.setVisibility(View.GONE);
        } else {
            tvFileSize.setVisibility(View.VISIBLE);
            tvFileSize.setText(String.format("文件大小：%s", FileUtil.formatFileSize(mFileSize)));
        }
        // Shows the name without its extension, so the user edits only the base name.
        mEtFileName.setText(mFileName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_downLoad_windowSavePath) {
            LocalFolderBrowserActivity.start(this, mSaveDir, REQUEST_CODE_BROWSE);
        } else if (v.getId() == R.id.tv_downLoad_windowCancel) {
            finish();
        } else if (v.getId() == R.id.tv_downLoad_windowDefaultPath) {
            DoAction.openFolder(this, DEFAULT_SAVE_DIR);
        } else if (v.getId() == R.id.tv_downLoad_windowConfirm) {
            XLPermissionHelper.requestInternetPermission(v, new XLPermissionHelper.IPermissionCallBack() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (hasPermission) {
                        startDownload();
                    }
                }
            });
        }
    }


    private void startDownload() {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mFileUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        //准备文件名
        String tempFileName = mEtFileName.getText().toString();
        // If the user clears the field, the URL's last segment is used again, this time keeping
        // its own extension.
        if (TextUtils.isEmpty(tempFileName)) {
            tempFileName = new File(mFileUrl).getName();
        }

        //如果没有扩展名，自己加上
        if (!TextUtils.isEmpty(tempFileName) && !TextUtils.isEmpty(mFileExtension)
                && !tempFileName.regionMatches(true, tempFileName.length() - mFileExtension.length() - 1, '.' + mFileExtension, 0, mFileExtension.length() + 1)) {
            // The check compares, ignoring case, the last extension-length-plus-one characters
            // with "." plus the extension. E.g. "report" with "pdf" becomes "report.pdf", while
            // "Report.PDF" stays as is. If the name is shorter than the extension, the start
            // offset is negative and regionMatches returns false, so the extension is appended.
            tempFileName += '.' + mFileExtension;
        }

        //设置标题
        request.setTitle(tempFileName);

        //设置路径
        File tempFile = new File(mSaveDir, tempFileName);
        // A file URI inside the chosen folder, so DownloadManager writes straight into it under
        // the final name.
        request.setDestinationUri(Uri.fromFile(tempFile));

        //提交
        downloadManager.enqueue(request);

        // Shows the final file name, with extension, that the download will get.
        ToastUtil.toastBottom(this, String.format("开始下载：%s，在通知栏查看进度", tempFile.getName()));

        // Closes right after enqueueing; progress appears in the system notification requested
        // above.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Gives the same fade-out on cancel, after a download starts, and on back.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BROWSE && resultCode == RESULT_OK) {
            // Only a confirmed browse replaces the folder; cancelling keeps the previous one. The
            // returned folder is not passed through mkdirs.
            mSaveDir = data.getStringExtra(LocalFolderBrowserActivity.PARAM_PATH);
        }
    }
}
