/*
 * Hosts a full-screen WebView lesson page and bridges it to native audio playback, English speech
 * recording with scoring, file upload and store routing. A start overload packs a URL and
 * orientation into the Intent; initParams reads them (or notification params), and initViews
 * builds the WebView, appends the device model to the URL and registers LessonSyncForJs under the
 * name "lessonSync". Page scripts call that bridge, which forwards to this activity through
 * LessonSyncForJsListener, and results go back to the page by loading "javascript:xl.…" URLs into
 * the same WebView. mWebView and mVoiceAnalysisManager are shared by lifecycle callbacks, the
 * bridge and the scoring callbacks; closeWebView and onDestroy destroy the WebView and set the
 * field to null, so most later paths check it first.
 */
package net.fenrezo.xuelets.homework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.interfaces.LessonSyncForJsListener;

import org.json.JSONObject;

@XLRouteAnno("homeWork/syncWeb")
public class LessonSyncWebViewActivity extends XLBaseNotifyActivity
        implements IAudioControllerListener, LessonSyncForJsListener {

    /**
     * Intent extra keys written by the start overloads and read back in initParams.
     */
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_LANDSCAPE = "PARAM_LANDSCAPE";

    private FrameLayout mWebViewContent;
    private WebView mWebView;
    /**
     * Chooses the orientation requested in onCreate; it is forced true on the notification path.
     */
    private boolean mIsLandScape;

    private String mURL;
    /**
     * Set only on the notification path, so doPay routes to the store only for notification
     * launches.
     */
    private String mAppId;
    private VoiceAnalysisManager mVoiceAnalysisManager;
    /**
     * Request code passed to SimpleUploadActivity and matched in onActivityResult to pick up the
     * uploaded file key.
     */
    private static final int REQUEST_UPLOAD = 1001;

    /**
     * Builds the game URL from the login token, homework id and current millis as timeline, e.g.
     * id "h1" at 12345 ms gives "<gameUrl>?token=<token>&workId=h1&timeline=12345". Always
     * landscape, and no result is requested.
     */
    public static void start(Context context, String homeworkId) {
        Intent intent = new Intent(context, LessonSyncWebViewActivity.class);
        String url = String.format("%s?token=%s&workId=%s&timeline=%d", SettingUtil.getGameUrl(),
                LoginManager.getInstance().getToken(), homeworkId, System.currentTimeMillis());
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LANDSCAPE, true);
        context.startActivity(intent);
    }

    /**
     * Like the plain start but adds the child's schoolId, and for a parent login also studentId.
     * It is started for a result, which finish always sets to RESULT_OK.
     */
    public static void start(Activity context, String homeworkId, int requestCode) {
        Intent intent = new Intent(context, LessonSyncWebViewActivity.class);
        String url = String.format("%s?token=%s&workId=%s&timeline=%d&schoolId=%s", SettingUtil.getGameUrl(),
                LoginManager.getInstance().getToken(), homeworkId, System.currentTimeMillis(), LoginManager.getInstance().getChildrenStudentSchoolId());
        if (LoginManager.getInstance().isParent()) {
            url = String.format("%s?token=%s&workId=%s&timeline=%d&schoolId=%s&studentId=%s", SettingUtil.getGameUrl(),
                    LoginManager.getInstance().getToken(), homeworkId, System.currentTimeMillis(), LoginManager.getInstance().getChildrenStudentSchoolId(), LoginManager.getInstance().getChildrenStudentId());
        }
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LANDSCAPE, true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The caller's URL is used as given; initViews later appends only the phonemodel parameter.
     */
    public static void start(XLBaseActivity context, int requestCode, String title, String url, boolean isLandScape) {
        Intent intent = new Intent(context, LessonSyncWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LANDSCAPE, isLandScape);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The Intent has no target class yet; the inherited show call receives the class together with
     * the fragment and request code.
     */
    public static void start(Fragment fragment, int requestCode, String title, String url, boolean isLandScape) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LANDSCAPE, isLandScape);
        show(fragment, requestCode, intent, LessonSyncWebViewActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_lesson_sync_webview);
        // On KitKat and later the navigation bar is also hidden in immersive mode; both branches
        // make the window full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            getWindow().setAttributes(params);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // mIsLandScape must already be filled by initParams for the extra to take effect here;
        // while it is still false, portrait is requested.
        if (mIsLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Turns scoring events into page calls: start gives xl.startRecordCall(true), failure
        // gives xl.startRecordCall(false), and success sends only the score, e.g. 85 becomes
        // "javascript:xl.recordResult(85)"; analysisInfo is not passed on.
        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisStart() {
                if (mWebView != null) {
                    mWebView.loadUrl(String.format("javascript:xl.startRecordCall(%b)", true));
                }
            }

            @Override
            public void onAnalysisSuccess(int score, JSONObject analysisInfo) {
                if (mWebView != null) {
                    mWebView.loadUrl(String.format("javascript:xl.recordResult(%d)", score));
                }
            }

            @Override
            public void onAnalysisFail() {
                if (mWebView != null) {
                    mWebView.loadUrl(String.format("javascript:xl.startRecordCall(%b)", false));
                }
            }
        });
        //初始化引擎
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                // The engine setup is synchronous, so it runs on the shared executor instead of
                // blocking onCreate.
                mVoiceAnalysisManager.initEngineSync();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Mirrors stopMusic: tells the page to resume its music, then resumes the WebView and
            // its timers.
            mWebView.loadUrl("javascript:xl.tool.androidPlayMusic()");
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        // All sound (page music, played-back recording, live recording) is stopped before the
        // activity pauses.
        stopMusic();
        stopPlayRecord();
        stopRecord();
        super.onPause();
    }

    /**
     * Stops page music and pauses the WebView. pauseTimers is process-wide for WebViews, which is
     * why onDestroy resumes timers again. Any native audio from playUrlAudio is released too.
     */
    void stopMusic() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:xl.tool.androidStopMusic()");
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches read url and appId from the notification params and fix landscape;
        // other launches read the extras, and orientation defaults to portrait.
        if (mIsFromNotification) {
            mURL = getNotifyParam("url");
            mAppId = getNotifyParam("appId");
            mIsLandScape = true;//固定横屏
        } else {
            mURL = getIntent().getStringExtra(PARAM_URL);
            mIsLandScape = getIntent().getBooleanExtra(PARAM_LANDSCAPE, false);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initViews() {
        mWebViewContent = (FrameLayout) findViewById(R.id.frameLayout_webView_content);
        // The WebView is created from the application context and added to the layout's frame, so
        // the frame can drop it in closeWebView and onDestroy. Software layering is set on KitKat
        // and later.
        mWebView = new WebView(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebViewContent.addView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With a connection the normal cache mode is used; without one LOAD_NO_CACHE is set.
        if (NetworkUtil.isConnect(this)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            private String lastUrl;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView instead of being handed to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Remembers the most recent non-empty URL that began loading.
                if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
                    lastUrl = url;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }
        });
        LessonSyncForJs jsInterfaceObj = new LessonSyncForJs(this);

        // Exposes the @JavascriptInterface methods of LessonSyncForJs to page scripts as the
        // global object lessonSync.
        mWebView.addJavascriptInterface(jsInterfaceObj, "lessonSync");

        if (!TextUtils.isEmpty(mURL)) {
            String splitChar = "?";
            // Picks the separator by whether the URL already has a query: "base?a=1" becomes
            // "base?a=1&phonemodel=…" and "base" becomes "base?phonemodel=…". The model is
            // URL-encoded, e.g. "Pixel 4" becomes "Pixel+4".
            if (mURL.indexOf('?') > 0) {
                splitChar = "&";
            }
            mURL = mURL + splitChar + "phonemodel=" + URLEncoder.encode(Build.MODEL);
        }
        // An empty or null mURL skips the suffix and is passed to loadUrl unchanged.
        mWebView.loadUrl(mURL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            closeWebView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back never navigates the page history; it always tears down and closes this screen.
            case KeyEvent.KEYCODE_BACK:

                closeWebView();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void closeWebView() {
        // The bridge calls this from the JavaScript thread, so the work is posted to the UI
        // thread. Order: stop all sound, detach and destroy the WebView, clear the field so later
        // callbacks skip it, then finish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭掉所有的声音
                stopMusic();
                stopRecord();
                stopPlayRecord();
                //关掉webView
                if (mWebViewContent != null) {
                    mWebViewContent.removeAllViews();
                }
                if (mWebView != null) {
                    mWebView.destroy();
                    mWebView = null;
                }
                //关闭本页面
                finish();
            }
        });
    }

    @Override
    public void callLog() {
        // Logs the id of the calling thread, showing which thread bridge calls arrive on.
        Log.e("bg_", "js call log" + Thread.currentThread().getId() + " ");
    }

    /**
     * 播放音频
     */
    @Override
    public void playUrlAudio(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plays on the UI thread with this activity as listener; getAudioOwner ties
                // playback to this activity's lifecycle.
                XLAudioController.getInstance().play(url, LessonSyncWebViewActivity.this);
            }
        });
    }

    /**
     * 停止音频播放
     */
    @Override
    public void stopUrlAudio(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The url argument is ignored; whatever the shared controller is playing is
                // stopped and released.
                XLAudioController.getInstance().stopAndRelease();
            }
        });
    }

    @Override
    public void doPay() {
        // Closes the page first, then routes to the store with the appId; nothing is routed when
        // mAppId is empty.
        closeWebView();
        if (!TextUtils.isEmpty(mAppId)) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("appId", mAppId);
            XLRouteHelper.want("appCenter/magicStore", params).by(this).go();
        }
    }

    @Override
    public void startRecord(String sentenceEn) {
        // No null check: relies on onCreate having built the manager. The outcome reaches the page
        // through the callbacks set in onCreate.
        mVoiceAnalysisManager.startRecordEnglish(sentenceEn);
    }

    @Override
    public void stopRecord() {
        // Stops only while recording, so calls from onPause and closeWebView do nothing when idle.
        if (mVoiceAnalysisManager != null) {
            if (mVoiceAnalysisManager.isRecording()) {
                mVoiceAnalysisManager.stopRecord();
            }
        }
    }

    @Override
    public void playRecord() {
        // Plays the last recording; no page callback reports when playback ends.
        if (mVoiceAnalysisManager != null) {
            mVoiceAnalysisManager.playRecordAudio();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scoring engine. The WebView branch runs only if closeWebView has not
        // already destroyed it, and timers are resumed first to undo the process-wide pause from
        // stopMusic.
        mVoiceAnalysisManager.release();
        if (mWebView != null) {
            if (mWebViewContent != null) {
                mWebViewContent.removeAllViews();
            }
            mWebView.resumeTimers();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void stopPlayRecord() {
        if (mVoiceAnalysisManager != null) {
            if (mVoiceAnalysisManager.isPlayingRecord()) {
                // Stops only while a recording is playing back, so idle calls from onPause and
                // closeWebView are harmless.
                mVoiceAnalysisManager.stopPlayRecord();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful upload started by uploadFile is handled; the first resource's file key
        // goes to the page as xl.sendFileKey("key"). An empty list or a null first item sends
        // nothing.
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
            List<M_Resource> list = SimpleUploadActivity.getFirstList(data);
            if (!CommonUtil.isEmpty(list)) {
                M_Resource resource = list.get(0);
                if (resource != null) {
                    mWebView.loadUrl(String.format("javascript:xl.sendFileKey(\"%s\")", resource.getFileKey()));
                }
            }
        }
    }

    /**
     * Object bound as lessonSync. Most methods forward to the listener when it is non-null;
     * uploadFile instead uses the outer activity's manager directly, as an inner class.
     */
    class LessonSyncForJs {
        private LessonSyncForJsListener mListener;

        public LessonSyncForJs(LessonSyncForJsListener listener) {
            mListener = listener;
        }

        @JavascriptInterface
        public void jsCallCloseWebView() {
            if (mListener != null) {
                mListener.closeWebView();
            }
        }

        @JavascriptInterface
        public void jsCallLog() {
            if (mListener != null) {
                mListener.callLog();
            }
        }

        @JavascriptInterface
        public void jsPlayUrlAudio(String url) {
            if (mListener != null) {
                mListener.playUrlAudio(url);
            }
        }

        @JavascriptInterface
        public void jsStopUrlAudio(String url) {
            if (mListener != null) {
                mListener.stopUrlAudio(url);
            }
        }

        @JavascriptInterface
        public void doPay() {
            if (mListener != null) {
                mListener.doPay();
            }
        }


        @JavascriptInterface
        public void startRecord(String title) {
            if (mListener != null) {
                mListener.startRecord(title);
            }
        }

        @JavascriptInterface
        public void stopRecord() {
            if (mListener != null) {
                mListener.stopRecord();
            }
        }

        @JavascriptInterface
        public void playRecord() {
            if (mListener != null) {
                mListener.playRecord();
            }
        }

        @JavascriptInterface
        public void stopPlayRecord() {
            if (mListener != null) {
                mListener.stopPlayRecord();
            }
        }

        @JavascriptInterface
        public void uploadFile() {
            // With no recording path a toast ("recording does not exist") is shown and nothing is
            // uploaded.
            String recordFilePath = mVoiceAnalysisManager.getRecordFilePath();
            if (TextUtils.isEmpty(recordFilePath)) {
                ToastUtil.xToast("录音不存在");
                return;
            }
            // Wraps the recording path and its duration, as a string, into one resource and opens
            // the landscape upload screen; the result returns to onActivityResult under
            // REQUEST_UPLOAD.
            M_Resource firstResource = ResourceUtils.fromAudioPath(recordFilePath, String.valueOf(mVoiceAnalysisManager.getRecordDuration()));

            SimpleUploadActivity.from(LessonSyncWebViewActivity.this)
                    .firstList(firstResource)
                    .requestCode(REQUEST_UPLOAD)
                    .landscape()
                    .go();
        }


    }

    @Override
    public void finish() {
        // Every finish, including back-key and bridge closes, reports RESULT_OK to a caller that
        // used startActivityForResult.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    /**
     * Audio controller progress events are not passed to the page; these listener callbacks are
     * empty.
     */
    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaStop() {

    }

    @Override
    public void onMediaTimeUpdate(int ms, int duration) {

    }
}
