/*
 * Shows an update prompt as its own activity. The caller passes title, content, button texts and
 * backgrounds, the download URL and the version name as extras, and gets a result back. The
 * negative button hands the URL to MuteDownloadHelper and returns -9999. The positive button
 * either installs an APK that MuteDownloadHelper reports as already downloaded, or downloads it
 * here with a progress bar and then opens the installer. Progress reaches the views through a
 * Handler, and the running download call is kept so onDestroy can cancel it.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.android.common.mutedownload.MuteDownloadHelper;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.xuelejz.R;

public class UpdateActivity extends Activity implements View.OnClickListener {

    private Intent intent;
    private TextView title, content1, btnNegative, btnPositive, percent, btnCancel;
    private String titleText, content, url, negativeText, positiveText, versionName;
    private View down_view;
    private int negativeBackgroundRes, positiveBackgroundRes;
    private ProgressBar progressBar;
    private LinearLayout layout;

    /**
     * Created along with the activity, so setPercent posts view updates to the thread that built
     * it.
     */
    private Handler handler = new Handler();
    /**
     * Holds the latest download call. It is replaced on each retry, so onDestroy cancels the one
     * still running.
     */
    private XLCall httpHandler;
    private int mRetryCount = 0;

    /**
     * The extras use short keys that onCreate reads back. A background of 0 hides that button, and
     * -1 keeps the layout's own background.
     */
    public static void show(Activity activity, int requestCode, String titleText, String content, String negativeText,
                            int negativeBackgroundRes, String positiveText, int positiveBackgroundRes, String url, String versionName) {
        Intent data = new Intent();
        data.putExtra("t0", titleText);
        data.putExtra("c1", content);
        data.putExtra("url", url);

        data.putExtra("t1", negativeText);
        data.putExtra("b1", negativeBackgroundRes);

        data.putExtra("t2", positiveText);
        data.putExtra("b2", positiveBackgroundRes);
        data.putExtra("versionName", versionName);

        data.setClass(activity, UpdateActivity.class);
        activity.startActivityForResult(data, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update);
        intent = getIntent();
        titleText = intent.getStringExtra("t0");
        content = intent.getStringExtra("c1");
        url = intent.getStringExtra("url");
        negativeText = intent.getStringExtra("t1");
        negativeBackgroundRes = intent.getIntExtra("b1", 0);
        positiveText = intent.getStringExtra("t2");
        positiveBackgroundRes = intent.getIntExtra("b2", 0);
        versionName = intent.getStringExtra("versionName");

        progressBar = (ProgressBar) findViewById(R.id.progress);
        btnNegative = (TextView) findViewById(R.id.alert_iosStyle_double_negative);
        btnPositive = (TextView) findViewById(R.id.alert_iosStyle_double_positive);
        title = (TextView) findViewById(R.id.alert_iosStyle_title);
        content1 = (TextView) findViewById(R.id.alert_iosStyle_text);
        down_view = findViewById(R.id.down_view);
        percent = (TextView) findViewById(R.id.percent);
        btnCancel = (TextView) findViewById(R.id.cancel);

        // A value of 0 hides the button, and -1 keeps the default background but still sets the
        // text. Any other value is used as a background resource, and the positive button follows
        // the same rule.
        if (negativeBackgroundRes != 0) {
            if (negativeBackgroundRes != -1) {
                btnNegative.setBackgroundResource(negativeBackgroundRes);
            }
            btnNegative.setText(negativeText);
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        if (positiveBackgroundRes != 0) {
            if (positiveBackgroundRes != -1) {
                btnPositive.setBackgroundResource(positiveBackgroundRes);
            }
            btnPositive.setText(positiveText);
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        if (titleText.equals("")) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }

        // This check comes before the empty-content test, so when the APK is already present the
        // content is never empty and the positive button reads 安装.
        if (MuteDownloadHelper.isApkDownloaded(url, versionName, null)) {
            content += "\n\n已在wifi环境下载好新版本，点击安装立刻体验";
            btnPositive.setText("安装");
        }

        if (content.equals("")) {
            content1.setVisibility(View.GONE);
        } else {
            content1.setText(content);
        }


        layout = (LinearLayout) findViewById(R.id.pop_layout);
        // A no-op listener makes these views clickable, so taps on the dialog body and the
        // progress view are consumed there.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        down_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    //点击空白区域不消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_iosStyle_double_negative:
                // Passes the URL twice, as the first and third arguments, together with the
                // version to MuteDownloadHelper. It then returns -9999 to the caller and closes.
                MuteDownloadHelper.getInstance().muteDownload(url, null, url, versionName);
                setResult(-9999);
                finish();
                break;
            case R.id.alert_iosStyle_double_positive:
                // Disabled at once so a second tap cannot start another download. The dialog
                // layout is hidden and replaced by either the installer or the progress view.
                btnPositive.setEnabled(false);
                layout.setVisibility(View.GONE);
                if (MuteDownloadHelper.isApkDownloaded(url, versionName, null)) {
                    MuteDownloadHelper.getInstance().install(this, url, versionName);
                    finish();
                } else {
                    down_view.setVisibility(View.VISIBLE);
                    download(url);

                }
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }


    private void download(final String url) {
        // Each call builds a new name from the cache directory, the current time in milliseconds
        // and a fixed suffix, so a retry never writes into the earlier attempt's file.
        String fileName = String.format("%s/%s_%s.apk", FileUtil.getCacheDir(), String.valueOf(System.currentTimeMillis()), "2.0.1");
        httpHandler = XLApiManager.ready().downloadFile(url, fileName, true, new XLApiProgressCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                // A non-null file opens the installer through IntentUtil; otherwise RESULT_OK is
                // returned. The page finishes in both cases.
                File file = response.body();
                if (file != null) {
                    startActivity(IntentUtil.getApkFileIntent(file));
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                // A dialog that cannot be cancelled forces a choice: retry starts a fresh download
                // with a new file name and replaces httpHandler, while cancel closes the page.
                new AlertDialog.Builder(UpdateActivity.this)
                        .setMessage("下载失败，是否重试？")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                download(url);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                UpdateActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();


            }

            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // For example, 512 of 2048 bytes gives 25. Results outside 0 to 100, such as those
                // from a negative contentLength, are clamped into that range.
                int percent = (int) (100 * bytesRead / contentLength);
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 100) {
                    percent = 100;
                }
                setPercent(percent);
            }
        });

    }

    /**
     * Posts through handler so the text, progress and visibility all change together on the
     * handler's thread. The bar first becomes visible with the first update.
     */
    private void setPercent(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                UpdateActivity.this.percent.setText(percent + "%");
                progressBar.setProgress(percent);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a download that is still running, so its callbacks do not start the installer or
        // finish the page after it is destroyed.
        if (httpHandler != null && !httpHandler.isCanceled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }

}
