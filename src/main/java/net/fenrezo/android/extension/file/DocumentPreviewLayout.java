/*
 * Shows a file card for one document, then either renders the document inline through
 * DocActualContentLayout or hands it to another app. bindData fills the card and picks the first
 * action: open a copy already on disk, start a download automatically on Wi-Fi for files up to 50
 * MiB, or wait for the start button. Downloads run through SingleDownloadTask, which reports back
 * to onProgress, onSuccess and onFail. A finished download goes through the same openFile path as
 * an existing copy. The preview and any running task are released when the view is detached.
 */
package net.fenrezo.android.extension.file;

import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.xuele.lib.doc.DocActualContentLayout;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.extension.R;

public class DocumentPreviewLayout extends FrameLayout implements LifecycleObserver, View.OnClickListener, PreviewHelper.IPreviewCallBack
                                                                  , SingleDownloadTask.IDownloadListener {
    private DocActualContentLayout mDocPreviewLayout;
    private FrameLayout mFrProgressContainer;
    private TextView mTvDownloadStatus;
    private ProgressBar mProgressBar;
    private Button mBtStart;

    private LinearLayout mLlDocPreViewContainer;
    private TextView mTvFileName;
    private TextView mTvFileSize;
    private ImageView mIvFileType;
    private TextView mTvDesc;

    private String mRemoteUrl;
    private String mLocalPath;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the largest known size that is downloaded without a
     * tap.
     */
    private final int AUTO_DOWNLOAD_SIZE = 50 * 1024 * 1024;
    private Activity mActivity;
    /**
     * Set in bindData from the file type; it decides whether downloads and openFile attempt an
     * inline preview at all.
     */
    private boolean mIsSupport;
    private SingleDownloadTask mSingleDownloadTask;
    private String mFileName;

    public DocumentPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DocumentPreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public DocumentPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.document_preview_layout, this);
        mDocPreviewLayout = (DocActualContentLayout) findViewById(R.id.fl_docPreview_content);
        mFrProgressContainer = (FrameLayout) findViewById(R.id.fr_docPreview_progressContainer);
        mTvDownloadStatus = (TextView) findViewById(R.id.tv_docDownload_status);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_docPreview);
        ImageView cancelView = (ImageView) findViewById(R.id.iv_docPreview_cancelProgress);

        mBtStart = (Button) findViewById(R.id.btn_docPreview_previewBtn);
        mLlDocPreViewContainer = (LinearLayout) findViewById(R.id.ll_docPreview_loadingContainer);
        mTvFileName = (TextView) findViewById(R.id.tv_docPreview_name);
        mTvFileSize = (TextView) findViewById(R.id.tv_docPreview_fileSize);
        mIvFileType = (ImageView) findViewById(R.id.iv_docPreview_icon);
        mTvDesc = findViewById(R.id.tv_docPreview_notify);

        mBtStart.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Resolved once at inflation; the flow-tip popup and the hand-off to other apps both use
        // this Activity.
        mActivity = UIUtils.getActivity(this);
    }


    public void bindData(String remoteUrl,
                         String localPath,
                         long fileSize,
                         String fileName) {
        mRemoteUrl = remoteUrl;
        mLocalPath = localPath;
        mFileName = fileName;

        // With neither location there is nothing to show, so the card keeps its layout defaults.
        if (TextUtils.isEmpty(mRemoteUrl) && TextUtils.isEmpty(mLocalPath)) {
            return;
        }
        mIsSupport = PreviewHelper.isSupport(mRemoteUrl, mLocalPath);

        // A size of zero or less counts as unknown and is shown blank.
        if (fileSize <= 0) {
            mTvFileSize.setText("");
        } else {
            mTvFileSize.setText(FileUtil.formatFileSize(fileSize));
        }
        setFileTypeAndName();

        // Unsupported types keep the same button, but it is relabeled and a notice says the file
        // will be opened in another app.
        if (!mIsSupport) {
            mBtStart.setText("用其他应用打开");
            mTvDesc.setText("文件暂不支持预览，请使用其他应用打开。");
        }

        String existFilePath = PreviewHelper.getExistFilePath(mRemoteUrl, mLocalPath);
        if (!TextUtils.isEmpty(existFilePath)) {
            openFile(existFilePath);
        } else {
            if (XLLibCoreUtils.isWifiConnected(mActivity)) {
                // An unknown size of 0 also passes this check, so files of unknown size are
                // fetched automatically on Wi-Fi. On mobile data nothing starts until the user
                // taps the button.
                if (fileSize <= AUTO_DOWNLOAD_SIZE) {
                    startDownload();
                }
            }
        }
    }

    private void setFileTypeAndName() {
        String fileType;
        // The remote URL wins over the local path for both the type code and the fallback name; a
        // name given by the caller is kept.
        if (!TextUtils.isEmpty(mRemoteUrl)) {
            fileType = XLFileExtension.getFileType(mRemoteUrl);
            if (TextUtils.isEmpty(mFileName)) {
                mFileName = FileUtil.getFileFullNameByUrl(mRemoteUrl);
            }
        } else {
            fileType = XLFileExtension.getFileType(mLocalPath);
            if (TextUtils.isEmpty(mFileName)) {
                mFileName = FileUtil.getFileFullNameByUrl(mLocalPath);
            }
        }

        mTvFileName.setText(mFileName);
        mIvFileType.setImageResource(getPreViewIcons(fileType));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_docPreview_previewBtn) {
            showFlowTip(v);
        } else if (id == R.id.iv_docPreview_cancelProgress) {
            cancelDownload();
        }
    }

    private void startDownload() {
        // For unsupported types nothing is downloaded here; the file goes straight to the system
        // opener with the remote URL and the local path.
        if (mIsSupport) {
            mSingleDownloadTask = new SingleDownloadTask(this, mRemoteUrl, mLocalPath);
            mSingleDownloadTask.start();
            // Swaps the start button for the progress area; cancelDownload swaps them back.
            mBtStart.setVisibility(View.GONE);
            mFrProgressContainer.setVisibility(View.VISIBLE);
        } else {
            PreviewHelper.openByLocal(mActivity, mRemoteUrl, mLocalPath, this);
        }
    }

    private void showFlowTip(View v) {
        PreviewHelper.showFlowTip(mActivity, v, mRemoteUrl, mLocalPath, this, new PreviewHelper.IFlowTipCallBack() {
            @Override
            public void callBack() {
                startDownload();
            }
        });
    }

    private void cancelDownload() {
        mProgressBar.setProgress(0);
        mSingleDownloadTask.destroy();
        mBtStart.setVisibility(View.VISIBLE);
        mFrProgressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Converts to a percentage in float, e.g. 512 of 2048 bytes gives 25.
        mProgressBar.setProgress((int) (bytesWritten * 100.0F / totalSize));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onSuccess(String path) {
        mProgressBar.setProgress(100);
        mTvDownloadStatus.setText("下载完成");

        // The downloaded file goes through openFile like an existing copy, so it can still be
        // handed to another app if inline opening fails.
        openFile(path);
    }

    @Override
    public void onFail() {
        // A failure shows a toast and resets the UI the same way a user cancel does, so the button
        // can start a new attempt.
        ToastUtil.xToast("下载失败请重试");
        cancelDownload();
    }

    /**
     * 取出文件对应的icon
     */
    private int getPreViewIcons(String mFileType) {
        // Type codes not listed below keep this generic icon.
        int resId = R.mipmap.ic_filetype_other_preview;

        switch (mFileType) {
            case "3":
                resId = R.mipmap.ic_filetype_word_preview;
                break;
            case "7":
                resId = R.mipmap.ic_filetype_excel_preview;
                break;
            case "2":
                resId = R.mipmap.ic_filetype_ppt_preview;
                break;
            case "3302":
                resId = R.mipmap.ic_filetype_pdf_preview;
                break;
            case "3304":
                resId = R.mipmap.ic_filetype_flash_preview;
                break;
            case "3305":
                resId = R.mipmap.ic_filetype_rar_preview;
                break;
            case "3303":
                resId = R.mipmap.ic_filetype_txt_preview;
                break;
            case "5":
                resId = R.mipmap.ic_filetype_mp3_preview;
                break;
        }

        return resId;
    }


    private void showPreview() {
        mDocPreviewLayout.setVisibility(View.VISIBLE);
        mLlDocPreViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPreview(String localPath, View v) {
        openFile(localPath);
    }

    private void openFile(String filePath) {
        // Inline opening is tried only for supported types; a false return from the preview layout
        // also falls back to the system opener with the same file path.
        if (!mIsSupport || !mDocPreviewLayout.openFile(filePath)) {
            PreviewHelper.openByLocal(mActivity, mRemoteUrl, filePath, this);
        } else {
            showPreview();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release() {
        // Called from onDetachedFromWindow so that neither the preview nor the download task
        // outlives the view.
        mDocPreviewLayout.release();

        if (mSingleDownloadTask != null) {
            mSingleDownloadTask.destroy();
        }
    }
}
