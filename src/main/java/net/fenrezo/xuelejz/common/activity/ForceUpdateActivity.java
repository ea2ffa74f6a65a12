/*
 * Shows a blocking update dialog whose title, text and button styles arrive as intent extras, and
 * on confirmation downloads an APK to the cache directory with a visible percentage. show packs
 * the arguments under short keys that onCreate reads back. The positive button hides the dialog
 * panel, reveals the progress panel and starts download. A downloaded file is handed to an install
 * intent and the app quits, a failure offers retry or quit, and back, cancel or the negative
 * button all call quitApp instead of just dismissing the screen.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import net.fenrezo.commons.constant.XLGlobalManager;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.xuelejz.R;

public class ForceUpdateActivity extends Activity implements View.OnClickListener {
    private String title, content;
    private int mRetryCount = 0;
    private int positiveButtonBackground, negativeButtonBackground;
    private String positiveButtonText, negativeButtonText, url;
    private TextView btnNegative, btnPositive, contentView, titleView, percent, cancel;
    private Intent intent;
    private LinearLayout layout;
    /**
     * Handle for the running download, kept so onDestroy can cancel it; each retry replaces it
     * with the new call.
     */
    private XLCall httpHandler;
    private ProgressBar progressBar;

    private View down_view;

    /**
     * Started for a result so the caller receives RESULT_OK when a download succeeds without a
     * file body. A button background of 0 hides that button, -1 shows it with the layout's own
     * background, and any other value is used as a drawable resource.
     */
    public static void show(Activity context, int requestCode
                                       , String title, String content
                                       , String negativeButtonText, int negativeButtonBackground
                                       , String positiveButtonText, int positiveButtonBackground, final String url) {
        Intent intent = new Intent();
        intent.putExtra("t0", title);
        intent.putExtra("c1", content);
        intent.putExtra("url", url);
        intent.putExtra("t1", negativeButtonText);
        intent.putExtra("b1", negativeButtonBackground);
        intent.putExtra("t2", positiveButtonText);
        intent.putExtra("b2", positiveButtonBackground);
        intent.setClass(context, ForceUpdateActivity.class);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_update);
        intent = getIntent();
        title = intent.getStringExtra("t0");
        content = intent.getStringExtra("c1");
        url = intent.getStringExtra("url");
        negativeButtonText = intent.getStringExtra("t1");
        negativeButtonBackground = intent.getIntExtra("b1", 0);
        positiveButtonText = intent.getStringExtra("t2");
        positiveButtonBackground = intent.getIntExtra("b2", 0);
        btnNegative = (TextView) findViewById(R.id.alert_iosStyle_double_negative);
        btnPositive = (TextView) findViewById(R.id.alert_iosStyle_double_positive);
        titleView = (TextView) findViewById(R.id.alert_iosStyle_title);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        contentView = (TextView) findViewById(R.id.alert_iosStyle_text);
        down_view = findViewById(R.id.down_view);
        percent = (TextView) findViewById(R.id.percent);
        cancel = (TextView) findViewById(R.id.cancel);
        if (this.negativeButtonBackground != 0) {
            if (this.negativeButtonBackground != -1)
                btnNegative.setBackgroundResource(this.negativeButtonBackground);
            btnNegative.setText(negativeButtonText);
        } else {
            btnNegative.setVisibility(View.GONE);
        }
        if (this.positiveButtonBackground != 0) {
            if (this.positiveButtonBackground != -1)
                btnPositive.setBackgroundResource(this.positiveButtonBackground);
            btnPositive.setText(positiveButtonText);
        } else {
            btnPositive.setVisibility(View.GONE);
        }
        // An empty title or content hides its view instead of leaving a blank line.
        if (title.equals(""))
            titleView.setVisibility(View.GONE);
        else
            titleView.setText(title);
        if (content.equals(""))
            contentView.setVisibility(View.GONE);
        else
            contentView.setText(content);
        layout = (LinearLayout) findViewById(R.id.pop_layout);
        // These empty click listeners make the dialog panel and the progress panel consume taps on
        // themselves.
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
        cancel.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch that no view consumes is reported as handled, so tapping outside the panels
        // does nothing.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eat = true;
        // Back never closes just this screen: it calls quitApp, and returning true stops the
        // default back handling; other keys get the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XLGlobalManager.quitApp();
        } else {
            eat = super.onKeyDown(keyCode, event);
        }
        return eat;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.alert_iosStyle_double_negative:
            case R.id.cancel:
                XLGlobalManager.quitApp();
                break;
            case R.id.alert_iosStyle_double_positive:
                // Disabling the button stops a second tap from starting a parallel download.
                btnPositive.setEnabled(false);
                layout.setVisibility(View.GONE);
                down_view.setVisibility(View.VISIBLE);
                download(url);
                break;
        }
    }

    private void download(final String url) {
        // Each attempt writes to a new file named from the current time in milliseconds plus a
        // fixed suffix, giving a name like <millis>_2.0.1.apk.
        String path = FileUtil.getCacheDir(String.format("%s_%s.apk", String.valueOf(System.currentTimeMillis()),
                "2.0.1"));
        httpHandler = XLApiManager.ready().downloadFile(url, path, true, new XLApiProgressCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {

                File data = response.body();
                // With a file, the install intent starts before quitApp; without one, RESULT_OK
                // goes back to the activity that called show.
                if (data != null) {
                    startActivity(IntentUtil.getApkFileIntent(data));
                    XLGlobalManager.quitApp();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                // Because setCancelable(false) is set, only the two buttons close this dialog:
                // retry calls download again with the same url and a fresh file name, and cancel
                // quits the app.
                new AlertDialog.Builder(ForceUpdateActivity.this)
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
                                XLGlobalManager.quitApp();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }

            @Override
            public void onProgress(long currentSize, long totalSize, boolean done) {
                // The percentage is computed in long arithmetic, then clamped to 0..100; for
                // example, 512 of 2048 bytes gives 25.
                int precent = (int) (currentSize * 100 / totalSize);
                if (precent < 0) {
                    precent = 0;
                }
                if (precent > 100) {
                    precent = 100;
                }
                setPercent(precent);

            }
        });
    }

    /**
     * Created during construction on the main thread, so posted runnables run there; setPercent
     * relies on this to update views from progress callbacks that may arrive on another thread.
     */
    private Handler handler=new Handler();

    private void setPercent(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                percent.setText(progress + "%");
                progressBar.setProgress(progress);
                // The bar becomes visible on the first progress update.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a download still in flight when the activity is destroyed; the isCanceled check
        // avoids cancelling it twice.
        if (httpHandler != null && !httpHandler.isCanceled()) {
            httpHandler.cancel();
        }
        super.onDestroy();
    }
}
