/*
 * Shows an app update screen, then downloads, verifies and opens the new APK. start packs the
 * title, notes, URL, expected MD5, version name and force flag into the Intent, and initParams
 * reads them back. initViews checks in the background whether MuteDownloadHelper already holds a
 * matching APK; onClick then either installs that APK or runs doUpdate. doUpdate swaps the intro
 * panel for the progress panel, and downloadApk fetches the file, checks its MD5 off the main
 * thread and opens it with the system. mIsDownloading and mIsApkMuteDownloaded steer the buttons
 * and the back key, and with forceUpdate the exit through finishActivity ends the whole process.
 */
package net.fenrezo.android.common.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.mutedownload.MuteDownloadHelper;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

/**
 * 更新页面
 */

public class XLAppUpdateActivity extends XLBaseActivity {

    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_CONTENT = "PARAM_CONTENT";
    private static final String PARAM_URL = "PARAM_URL";

    private static final String PARAM_FILE_MD5 = "PARAM_FILE_MD5";
    private static final String PARAM_VERSION_NAME = "PARAM_VERSION_NAME";
    private static final String PARAM_FORCE_UPDATE = "PARAM_FORCE_UPDATE";

    public static void start(Activity activity, String title, String content, String url,
                             String fileMd5, String versionName, boolean forceUpdate) {
        Intent intent = new Intent(activity, XLAppUpdateActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_URL, url);

        intent.putExtra(PARAM_FILE_MD5, fileMd5);
        intent.putExtra(PARAM_VERSION_NAME, versionName);
        intent.putExtra(PARAM_FORCE_UPDATE, forceUpdate);
        activity.startActivity(intent);

        // Applied to the caller so the update screen fades in instead of using the default
        // transition.
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    private View mIntroContainer;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvDoUpdate;
    private View mIvClose;

    private View mProgressContainer;
    private TextView mTvProgress;
    private TextView mTvFileSize;
    private ProgressBar mProgressBar;
    private TextView mTvCancel;

    private String mTitle;
    private String mContent;
    private String mUrl;

    private String mFileMd5;
    private String mVersionName;
    private boolean mForceUpdate;

    /**
     * Set only by the background check in initViews and false until it completes, so a tap on the
     * main button before then downloads again instead of installing.
     */
    private boolean mIsApkMuteDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xl_app_update);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // With no Intent every parameter stays null and mForceUpdate stays false, so the screen
        // behaves as an optional update with empty texts.
        if (intent == null) {
            return;
        }

        mTitle = intent.getStringExtra(PARAM_TITLE);
        mContent = intent.getStringExtra(PARAM_CONTENT);
        mUrl = intent.getStringExtra(PARAM_URL);

        mFileMd5 = intent.getStringExtra(PARAM_FILE_MD5);
        mVersionName = intent.getStringExtra(PARAM_VERSION_NAME);
        mForceUpdate = intent.getBooleanExtra(PARAM_FORCE_UPDATE, false);
    }

    @Override
    protected void initViews() {
        mIntroContainer = bindView(R.id.ll_intro_update);
        mTvTitle = bindView(R.id.tv_title_update);
        mTvContent = bindView(R.id.tv_content_update);
        mTvDoUpdate = bindViewWithClick(R.id.tv_do_update);
        mIvClose = bindViewWithClick(R.id.iv_close_update);

        mProgressContainer = bindView(R.id.ll_progress_update);
        mTvProgress = bindView(R.id.tv_progress_update);
        mProgressBar = bindView(R.id.pb_update);
        mTvFileSize = bindViewWithClick(R.id.tv_file_size_update);
        mTvCancel = bindViewWithClick(R.id.tv_cancel_update);

        // Lets long release notes scroll inside their TextView.
        mTvContent.setMovementMethod(new ScrollingMovementMethod());
        UIUtils.trySetRippleBg(mIvClose, mTvCancel);
        // The check reads mVersionName and mFileMd5, so initParams must have run first. The lookup
        // runs in doInBackground and the UI is changed only in onSuccess.
        new XLTask<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                return MuteDownloadHelper.isApkDownloaded(getPackageName(), mVersionName, mFileMd5);
            }

            @Override
            protected void onSuccess(Boolean result) {
                mIsApkMuteDownloaded = result;
                if (mIsApkMuteDownloaded) {
                    bindView(R.id.tv_update_downloaded).setVisibility(View.VISIBLE);
                    // After this relabel, onClick tries the cached install before any new
                    // download.
                    mTvDoUpdate.setText("安装");
                }
            }
        }.execute(this);
    }

    @Override
    public void bindDatas() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_do_update) {
            // If install returns false, the code falls through to a fresh download so the user is
            // not left without an update path.
            if (mIsApkMuteDownloaded && MuteDownloadHelper.getInstance().install(this, getPackageName(), mVersionName)) {
                finishActivity();
            } else {
                doUpdate();
            }
        } else if (id == R.id.iv_close_update) {
            muteUpdateAndCancel();
        } else if (id == R.id.tv_cancel_update) {
            if (mIsDownloading) {
                cancelUpdate();
            } else {
                doUpdate();
            }
        }

    }

    @Override
    public void onBackPressed() {
        muteUpdateAndCancel();
    }

    /**
     * Close and back both come here. For an optional update with no cached APK, the URL, MD5,
     * package and version go to MuteDownloadHelper.muteDownload before cancelUpdate runs; a forced
     * update or an already cached APK skips that call.
     */
    private void muteUpdateAndCancel() {
        if (!mForceUpdate && !mIsApkMuteDownloaded) {
            MuteDownloadHelper.getInstance().muteDownload(mUrl, mFileMd5, getPackageName(), mVersionName);
        }
        cancelUpdate();
    }

    private boolean mIsDownloading;

    /**
     * mIsDownloading is set before the download starts so that the cancel button and back key both
     * reach the confirmation dialog. The close icon is hidden, which leaves the cancel button and
     * back as the only exits during a download.
     */
    private void doUpdate() {
        mIsDownloading = true;
        mIntroContainer.setVisibility(View.GONE);
        mIvClose.setVisibility(View.GONE);
        mProgressContainer.setVisibility(View.VISIBLE);
        mTvCancel.setText("取消下载");
        mTvFileSize.setText("");
        mTvProgress.setText("0%");
        downloadApk();
    }

    private void downloadApk() {
        // Prefixing the current millisecond time gives each attempt its own file name: version
        // "2.1.0" becomes "<millis>_2.1.0.apk" under the temp download folder.
        String fileName = String.format("%s_%s.apk", System.currentTimeMillis() + "", mVersionName);
        String dstFilePath = XLFileManager.getDownloadFile(XLDataType.Temp, fileName);
        XLApiManager.ready()
                .downloadFile(this, mUrl, dstFilePath, true, new XLApiProgressCallback<File>() {
                    @Override
                    public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                        final File resultFile = response.body();
                        // A missing or empty body takes the same path as a network failure, so the
                        // retry UI appears.
                        if (resultFile == null || resultFile.length() == 0) {
                            onFailure(call, null);
                            return;
                        }
                        // Hashing the whole APK happens in a background task, and the result is
                        // handled in onSuccess.
                        new XLTask<Boolean>() {
                            @Override
                            protected Boolean doInBackground() {
                                // With no expected hash from the server, the file is accepted
                                // without a check.
                                if (TextUtils.isEmpty(mFileMd5)) {
                                    return true;
                                } else {
                                    String fileMD5 = MD5Util.md5(resultFile);
                                    // The comparison ignores case, so an upper-case expected hash
                                    // still matches a lower-case computed one.
                                    return CommonUtil.equalsIgnoreCase(fileMD5, mFileMd5);
                                }
                            }

                            @Override
                            protected void onSuccess(Boolean successful) {
                                if (!successful) {
                                    onError(null);
                                } else {
                                    // The system is asked to open the APK and the screen then
                                    // closes; for a forced update that closing ends the process.
                                    DoAction.openFileBySys(XLAppUpdateActivity.this, resultFile);
                                    finishActivity();
                                }
                            }

                            @Override
                            protected void onError(Throwable throwable) {
                                // A hash mismatch (via onError(null)) or any error thrown by the
                                // task lands in the same failure UI.
                                onFailure(call, null);
                            }
                        }.execute();
                    }

                    @Override
                    public void onFailure(XLCall<File> call, Throwable error) {
                        // Clearing the flag makes the cancel button start a new download and lets
                        // close or back leave without the confirmation dialog.
                        mIsDownloading = false;
                        mIvClose.setVisibility(View.VISIBLE);
                        mTvCancel.setText("重试");
                        mTvFileSize.setText(CallBackUtil.parseDownFailedMsg(call, error, "下载失败，是否重试？"));
                        mTvProgress.setText("");
                        mProgressBar.setProgress(0);
                    }

                    @Override
                    public void onProgress(long cur, long total, boolean done) {
                        // Multiplies before dividing, in long arithmetic, so small fractions are
                        // not lost: cur 512 of total 2048 gives 51200 / 2048 = 25.
                        int percent = (int) (cur * 100 / total);
                        // Clamping keeps the bar and label within 0..100; for example, total -1
                        // with cur 500 gives -50000, which is shown as 0%.
                        if (percent < 0) {
                            percent = 0;
                        }
                        if (percent > 100) {
                            percent = 100;
                        }
                        mProgressBar.setProgress(percent);
                        mTvProgress.setText(String.format("%d%%", percent));
                        mTvFileSize.setText(String.format("%s / %s", FileUtil.formatFileSize(cur), FileUtil.formatFileSize(total)));
                    }
                });
    }

    private void cancelUpdate() {
        // During a download, a popup anchored to the main button asks for confirmation; otherwise
        // the screen closes at once.
        if (mIsDownloading) {
            new XLAlertPopup.Builder(this, mTvDoUpdate)
                    .setTitle("提示")
                    .setContent("确认取消更新吗？")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean bConfirm) {
                            // 取消下载
                            if (!bConfirm) {
                                finishActivity();
                            }
                        }
                    })
                    .setPositiveText("继续更新")
                    .setNegativeText("取消更新")
                    .build()
                    .show();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // For a forced update, leaving the screen must not leave the old version usable, so every
        // activity tracked by ActivityCollector is finished and the process is killed.
        if (mForceUpdate) {
            // 强制更新立即退出 App
            ActivityCollector.finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // Uses the same fade as start.
            finish();
            overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
        }
    }

}
