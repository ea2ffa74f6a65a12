/*
 * Shows a file from a local path, from a download cache, or by downloading it, then either opens
 * it or reports back to the caller. onCreate first opens a non-empty file at the given path.
 * Otherwise it looks in the downloads cache for a name built from the URL's MD5 and the extension,
 * and downloads only when that file is missing or empty. With open false, a finished or cached
 * file is reported by result code 1 instead of being opened. Progress text is posted through a
 * Handler, and onDestroy cancels a download still in flight.
 */
package net.fenrezo.commons.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;

public class DownloadActivity extends XLBaseActivity {

    private String url;
    private String extension;
    private String path;
    private String fileType;

    private TextView text;
    private TextView percent;

    private Intent intent;

    /**
     * Created when the activity is constructed on the main thread, so setPercent's posted text
     * updates run there whatever thread the progress callback comes on.
     */
    private Handler handler = new Handler();

    /**
     * Defaults to true when the extra is missing.
     */
    private boolean open;

    private XLCall httpHandler;

    public static void show(Activity activity, int requestCode, String url, String path, String extension, String fileType, boolean open) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("fileType", fileType);
        intent.putExtra("extension", extension);
        intent.putExtra("open", open);
        show(activity, requestCode, intent, DownloadActivity.class);
    }

    public static void show(Context activity, String url, String path, String extension, String fileType, boolean open) {
        Intent intent = new Intent();
        intent.setClass(activity, DownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        intent.putExtra("fileType", fileType);
        intent.putExtra("extension", extension);
        intent.putExtra("open", open);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_download);

        // A given non-empty file is shown regardless of the open flag, then the screen closes
        // without consulting the cache.
        if (!TextUtils.isEmpty(path)) {
            File existFile = new File(path);
            if (existFile.exists() && existFile.isFile() && existFile.length() > 0) {
                FileIntentUtils.showFile(this, url, path, percent);
                finish();
                return;
            }
        }


        // The same URL and extension always map to the same file, e.g. extension pdf gives
        // <downloads root>/<md5 of url>.pdf, so a second request is served from disk.
        String suffixTemp = String.format("%s/%s.%s", CacheFileUtils.getDownLoadsRootPath(), MD5Util.md5(url), extension);
        File existFile = new File(suffixTemp);
        if (existFile.exists() && existFile.isFile() && existFile.length() > 0) {
            if (!open) {
                // Returns result code 1 with the launching intent as data, carrying the original
                // url, path, fileType, extension and open extras.
                setResult(1, intent);
            } else {
                FileIntentUtils.showFile(this, url, existFile.getPath(), percent);
            }
            finish();
        } else {
            download(suffixTemp);
        }
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        url = intent.getStringExtra("url");
        path = intent.getStringExtra("path");
        fileType = intent.getStringExtra("fileType");
        extension = intent.getStringExtra("extension");
        open = intent.getBooleanExtra("open", true);
    }

    @Override
    protected void initViews() {
        percent = (TextView) bindView(R.id.percent);
        text = (TextView) bindView(R.id.text);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        // Cancels a download still in progress when the screen is destroyed.
        if (httpHandler != null && !httpHandler.isCanceled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

    /**
     * The path parameter is the cache file target, not the path field.
     */
    private void download(String path) {
        text.setText("下载中...");
        setPercent("0%");


        httpHandler = XLApiManager.ready().downloadFile(url, path, false, new XLApiProgressCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                File file = response.body();
                if (file != null) {
                    if (!open) {
                        showToast("下载完成");
                        setResult(1, intent);
                        finish();
                    } else {
                        // finish only schedules closing, so showFile still runs afterwards with
                        // this activity as context.
                        finish();
                        FileIntentUtils.showFile(DownloadActivity.this, url, file.getPath(), percent);
                    }
                } else {
                    // A success with no file body is treated like a failure.
                    showToast("下载失败");
                    finish();
                }
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                ToastUtil.shortShow(DownloadActivity.this, "下载失败");
                finish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize, boolean done) {
                // With a total size of 0 a waiting text is shown and the division below is
                // skipped.
                if (totalSize == 0) {
                    setPercent("请稍候");
                } else {
                    // Per-mille progress gives one decimal place, e.g. 1234 of 5000 bytes is
                    // 1234000 / 5000 = 246, shown as 24.6%.
                    int radio = (int) (bytesWritten * 1000 / totalSize);
                    String f = String.format("%d" + "." + "%01d" + "%%", radio / 10, radio % 10);
                    setPercent(f);
                }
            }
        });

    }

    private void setPercent(final String s) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                percent.setText(s);
            }
        });
    }
}
