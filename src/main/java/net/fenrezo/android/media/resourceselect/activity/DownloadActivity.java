/*
 * Gets the file behind a URL and either opens it with a system app or returns its local path to
 * the caller. A non-empty file already at the given path, or a cached copy of the URL, is used at
 * once. Otherwise the URL is downloaded into its cache path while a percentage is shown, then
 * handled the same way. The flag open chooses between opening the file and returning RESULT_OK
 * with PARAM_DOWNLOAD_PATH.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.android.media.R;

/**
 * 描述：下载页面
 */
public class DownloadActivity extends XLBaseActivity {

    /**
     * Result extra holding the absolute path of the cached or downloaded file, set only when open
     * is false.
     */
    public static final String PARAM_DOWNLOAD_PATH = "PARAM_DOWNLOAD_PATH";
    public static final String PARAM_FORCE_FULL_SCREEN = "PARAM_FORCE_FULL_SCREEN";

    private String url;
    private String path;
    private boolean open;
    private TextView percent;
    private TextView text;
    private XLCall httpHandler;
    /**
     * Built with the activity, so it posts to the main thread; setPercent goes through it so
     * progress text is set on the UI thread whichever thread reports progress.
     */
    private Handler handler = new Handler();

    /**
     * Caller-result variant: no path is passed and open is false, so onCreate skips the
     * direct-file check and a successful run returns the file path under requestCode instead of
     * opening it.
     */
    public static void show(Activity activity, String videoDownloadUrl, boolean forceFullScreen, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("url", videoDownloadUrl);
        intent.putExtra(PARAM_FORCE_FULL_SCREEN, forceFullScreen);
        intent.putExtra("open", false);
        show(activity, requestCode, intent, DownloadActivity.class);
    }

    /**
     * Started without a request code, so no result reaches the caller; if path names a non-empty
     * existing file it is opened without any download.
     */
    public static void show(Context context, String url, String path, boolean open) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("open", open);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra(PARAM_FORCE_FULL_SCREEN, false)) {
            DisplayUtil.forceImmersiveWindow(this);
        }

        setContentView(R.layout.ac_download);

        // Relies on initParams having already filled path, url and open; a missing or zero-length
        // file at path falls through to the cache lookup.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile() && file.length() > 0) {
                // 存在路径下文件直接打开
                DoAction.openFileBySys(this, file);
                finish();
                return;
            }
        }

        // 在缓存中存在此文件时直接打开
        File file = FileUtil.getCacheFile(url);
        // A non-null cache file is used as is, ending the same way a finished download does.
        if (file != null) {
            if (!open) {
                Intent intent = new Intent();
                intent.putExtra(PARAM_DOWNLOAD_PATH, file.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            DoAction.openFileBySys(this, file);
            finish();
            return;
        }

        // 下载到缓存下
        String path = FileUtil.generateCachePath(url);
        download(path);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        path = intent.getStringExtra("path");
        open = intent.getBooleanExtra("open", true);
    }

    @Override
    protected void initViews() {
        percent = (TextView) bindView(R.id.percent);
        text = (TextView) bindView(R.id.text);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later callbacks from acting on a destroyed activity; the isCanceled
        // check avoids cancelling twice.
        if (httpHandler != null && !httpHandler.isCanceled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    private void download(final String downloadPath) {
        text.setText("下载中...");
        setPercent(0 + "%");
        httpHandler = XLApiManager.ready().downloadFile(url, downloadPath, false, new XLApiProgressCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                if (!ContextUtil.isAlive(DownloadActivity.this)) {
                    return;
                }

                File file = response.body();
                // A missing or empty body file counts as failure even though the request itself
                // succeeded.
                if (file != null && file.exists() && file.length() > 0) {
                    if (!open) {
                        ToastUtil.xToastGreen("下载完成");
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_DOWNLOAD_PATH, downloadPath);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    DoAction.openFileBySys(DownloadActivity.this, file);
                    finish();
                } else {
                    ToastUtil.xToast("下载失败");
                    finish();
                }
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                ToastUtil.xToast(CallBackUtil.parseDownFailedMsg(call, t, null), "下载失败");
                finish();
            }

            @Override
            public void onProgress(final long current, final long total, boolean done) {
                // With no total size reported yet a wait message replaces the percentage, which
                // also keeps the division below from dividing by zero.
                if (total == 0) {
                    setPercent("请稍候");
                    return;
                }

                // Per-mille in integer math keeps one decimal: current 1234 of total 5000 gives
                // 246, formatted as 24.6%.
                int progress = (int) (current * 1000 / total);

                String percentStr = String.format("%d.%01d%%", progress / 10, progress % 10);

                setPercent(percentStr);
            }
        });
    }

    private void setPercent(final String percentStr) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                percent.setText(percentStr);
            }
        });

    }
}
