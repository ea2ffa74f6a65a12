/*
 * Hosts a single web page in a WebView that is created in code and added to a container, under a
 * title bar that shows the page's own title and a progress bar fed by load progress. initParams
 * reads the URL, hide flag, share arguments and optional background color resource from the intent
 * extras written by the static start methods or WebViewActivityCreator. initViews then builds the
 * views, configures the WebView and loads the URL. Page titles are pushed onto mTitleStack as they
 * arrive and popped on back navigation. Page script can close the activity, collapse the title
 * bar, start a share and read the login token through the object registered under
 * JavascriptInterfaceName, and link clicks are followed only when URLWhiteListManager accepts the
 * URL.
 */
package net.fenrezo.commons.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.share.ShareActivity;
import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.common.JsonUtil;

/**
 * 通用WebView页面--主要是没有其他的按钮，只有显示在最上方的标题
 */
public class CommonWebViewActivity extends XLBaseActivity {

    /**
     * Intent extra keys shared by the start methods, WebViewActivityCreator.initIntent and
     * initParams; sender and reader must use the same key for each value.
     */
    protected static final String PARAM_TITLE = "PARAM_TITLE";
    protected static final String PARAM_URL = "PARAM_URL";
    protected static final String PARAM_HIDE = "PARAM_HIDE";
    protected static final String PARAM_ARGS = "PARAM_ARGS";
    protected static final String PARAM_BACKGROUND = "PARAM_BACKGROUND";
    /**
     * Name under which the JavaScriptInterface object is exposed to page script, so the page calls
     * its methods as xueleapp.methodName().
     */
    protected static final String JavascriptInterfaceName = "xueleapp";

    private String mURL;
    /**
     * True means the title bars start hidden; it is set only from PARAM_HIDE in initParams.
     */
    private boolean mIsHide = false;
    protected WebView mWebView;
    private ProgressBar mProgressBar;
    private FrameLayout mWebViewContainer;
    /**
     * Share arguments read by JavaScriptInterface.share under the keys "classIdsJson", "source"
     * and "pid"; null when the intent carried no PARAM_ARGS.
     */
    private HashMap<String, String> mArgs;
    /**
     * A color resource id, or -1 to keep the WebView's default background.
     */
    private int mBackgroundColor;
    /**
     * Titles reported by loaded pages, most recent on top; onBackPressed pops one per back step.
     */
    private Stack<String> mTitleStack = new Stack<>();
    private TextView mTitleTextView;

    /**
     * Builder entry points; the caller chains url, hideTitle, backGroundColor and args on the
     * returned creator.
     */
    public static WebViewActivityCreator from(Fragment fragment) {
        return new WebViewActivityCreator(fragment);
    }

    public static WebViewActivityCreator from(Activity activity) {
        return new WebViewActivityCreator(activity);
    }



    /**
     * Each start overload builds an explicit intent with the given extras; only the two overloads
     * that take a request code start for a result.
     */
    public static void start(Context context, String url, boolean hide) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_HIDE, hide);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean hide, HashMap<String, String> args) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_HIDE, hide);
        intent.putExtra(PARAM_ARGS, args);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, HashMap<String, String> args) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_ARGS, args);
        context.startActivity(intent);
    }

    /**
     * Started for a result, so the caller's onActivityResult runs with this code when the activity
     * finishes.
     */
    public static void start(Activity activity, int code, String title, String url) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        activity.startActivityForResult(intent, code);
    }

    public static void start(Fragment fragment, int code, String title, String url) {
        Intent intent = new Intent(fragment.getActivity(), CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        setStatusBarColor();
        // mIsHide is true only once initParams has read PARAM_HIDE; when hidden, the status bar is
        // made transparent as hideTitle does when the page collapses the bar later.
        if (mIsHide) {
            StatusBarUtil.setTransparent(this);
        }

    }

    @Override
    protected void initParams() {
        mURL = getIntent().getStringExtra(PARAM_URL);
        mIsHide = getIntent().getBooleanExtra(PARAM_HIDE, false);
        // Unchecked cast; start and initIntent write this extra as a HashMap, and it reads back
        // null when absent.
        mArgs = (HashMap<String, String>) getIntent().getSerializableExtra(PARAM_ARGS);
        // The -1 default matches WebViewActivityCreator's default and means no background color
        // was chosen.
        mBackgroundColor = getIntent().getIntExtra(PARAM_BACKGROUND, -1);
    }

    private View mTitleBarView;
    private View mTitleBarOtherView;
    private ObjectAnimator mAnimator;

    @Override
    protected void initViews() {
        mTitleTextView = (TextView) bindView(R.id.title_text);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleBarView = bindView(R.id.frameLayout_webView_title);
        mTitleBarOtherView = bindView(R.id.fl_webView_other);
        // ObjectAnimator calls the wrapper's setHeight to shrink the title bar from 60sp in pixels
        // to 0 over 500 ms; it is built here but started only by hideTitle.
        mAnimator = ObjectAnimator.ofInt(new AnimUtil.ViewWrapper(mTitleBarView),
                "height", DisplayUtil.sp2px(60), 0);
        mAnimator.setDuration(500);
        mAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
        // Hidden from the start: both bars go straight to GONE with no animation.
        if (mIsHide) {
            mTitleBarOtherView.setVisibility(View.GONE);
            mTitleBarView.setVisibility(View.GONE);
        }

        mProgressBar = bindView(R.id.frameLayout_webView_progressBar);
        // webView 需要手动加入， 后续需要删除
        mWebViewContainer = bindView(R.id.frameLayout_webView_content);
        // The WebView is created here and added to the container by hand, which is why onDestroy
        // removes it from the container before destroying it.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView);
        if (mBackgroundColor != -1) {
            // mBackgroundColor holds a resource id, so it is resolved through resources before
            // use.
            mWebView.setBackgroundColor(getResources().getColor(mBackgroundColor));
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // At 100 the bar is hidden; any lower value shows it again if hidden and sets the
                // value, so a later load after a finished one brings the bar back.
                if (progress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Every reported title is pushed, including ones showTitle will display as blank.
                mTitleStack.push(title);
                showTitle(title);
            }

        });

        // HrefWebChromeClient extends WebViewClient, so it is what handles navigation and load
        // errors here.
        mWebView.setWebViewClient(new HrefWebChromeClient());

        WebSettings settings = mWebView.getSettings();
        // JavaScript must be enabled for the page to reach the interface object; LOAD_NO_CACHE
        // fetches pages from the network each time, and wide viewport with overview mode fits the
        // page width to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Registered before loadUrl because injected objects become visible to script on the next
        // page load, including the first one.
        addJavascriptInterface();
        mWebView.loadUrl(mURL);
    }

    /**
     * Protected so a subclass can register a different or additional object.
     */
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);
    }

    public class JavaScriptInterface {

        /**
         * Page script calls these methods on a thread other than the UI thread; doTrainFinish and
         * closePage both just finish the activity.
         */
        @JavascriptInterface
        public void doTrainFinish() {
            finish();
        }

        @JavascriptInterface
        public void closePage() {
            finish();
        }

        /**
         * 修改本地状态,隐藏标题栏
         */
        @JavascriptInterface
        public void hideTitle() {
            // The visibility check runs on the calling script thread, and the view changes are
            // posted to the UI thread; once the bar is gone, further calls do nothing.
            if (mTitleBarView.getVisibility() == View.VISIBLE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If making the status bar transparent, hiding the side view or starting
                        // the height animation throws, the title bar is simply set to GONE
                        // instead.
                        try {
                            StatusBarUtil.setTransparent(CommonWebViewActivity.this);
                            mTitleBarOtherView.setVisibility(View.GONE);
                            mAnimator.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTitleBarView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void share(
                String type, String title, String content, String iconUrl) {
            // Without args nothing is shared; classIdsJson is parsed into a list and passed with
            // source and pid, together with the fixed 0 and -1 arguments, to
            // ShareActivity.shareHomework.
            if (mArgs != null) {
                ArrayList<String> arrayList = JsonUtil.jsonToObject(mArgs.get("classIdsJson"), ArrayList.class);
                String source = mArgs.get("source");
                String pid = mArgs.get("pid");
                ShareActivity.shareHomework(CommonWebViewActivity.this, 0, title, content, type, -1, iconUrl, arrayList, source, pid);
            }
        }


        @JavascriptInterface
        public String getLoginToken() {
            // Hands the current LoginManager token to page script.
            return LoginManager.getInstance().getToken();
        }

    }

    public class HrefWebChromeClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself; only whitelisted URLs
            // are then loaded via loadUrl, and any other link click is dropped with no feedback.
            if (URLWhiteListManager.getInstance().isInWhiteList(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(
                WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(
                final WebView view, final SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load of any page that has a certificate error
            // instead of proceeding.
            handler.cancel();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history, showing and removing the top of the title stack,
        // or a blank title if it is empty; the activity closes only when there is no history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            showTitle(!mTitleStack.isEmpty() ? mTitleStack.pop() : "");
        } else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        // The title bar back button walks history like onBackPressed but leaves the title stack
        // and the shown title unchanged.
        if (v.getId() == R.id.title_left_image) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    private void showTitle(String title) {
        // A title that is empty or that FormatUtils.isWebUrl accepts as a URL is shown as blank,
        // so an address reported in place of a title is not displayed.
        String jsTitle = (TextUtils.isEmpty(title) || FormatUtils.isWebUrl(title)) ? "" : title;
        mTitleTextView.setText(jsTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        RedEnvelopeUtils.showRedEnvelope(this, 19);
    }

    @Override
    protected void onDestroy() {
        // Detached from the container before destroy because it was added in code rather than by
        // the layout.
        mWebViewContainer.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Builder alternative to the start methods: it collects URL, hide flag, background color
     * resource and args, and writes all four into the intent for the class that getIntentClass
     * returns; it sets no title.
     */
    public static class WebViewActivityCreator extends ActivityStarterCreator {

        String mUrl;
        boolean mIsHideTitle;
        HashMap<String, String> mArgs;
        /**
         * -1 means no background color, the same value initParams checks for.
         */
        @ColorRes
        int mBackgroundColor = -1;

        public WebViewActivityCreator(Activity activity) {
            super(activity);
        }

        public WebViewActivityCreator(Fragment fragment) {
            super(fragment);
        }

        @Override
        protected Class<? extends Activity> getIntentClass() {
            return CommonWebViewActivity.class;
        }

        public WebViewActivityCreator url(String url) {
            mUrl = url;
            return this;
        }

        public WebViewActivityCreator hideTitle(boolean hide) {
            mIsHideTitle = hide;
            return this;
        }

        /**
         * Takes a color resource id, not a color value; the activity resolves it with
         * getResources().getColor.
         */
        public WebViewActivityCreator backGroundColor(@ColorRes int color) {
            mBackgroundColor = color;
            return this;
        }

        public WebViewActivityCreator args(HashMap<String, String> args) {
            mArgs = args;
            return this;
        }

        @Override
        protected void initIntent(Intent intent) {
            // Keys match initParams; a null mArgs reads back as null there, so share does nothing.
            intent.putExtra(PARAM_URL, mUrl);
            intent.putExtra(PARAM_HIDE, mIsHideTitle);
            intent.putExtra(PARAM_ARGS, mArgs);
            intent.putExtra(PARAM_BACKGROUND, mBackgroundColor);
        }
    }
}
