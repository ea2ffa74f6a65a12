/*
 * Shows a web page under a title bar. start, from a Context or a Fragment, passes the title and
 * URL as intent extras. initParams reads them back, and initViews sets the title, builds a WebView
 * in code inside fl_webView_content and loads the URL. Because initViews reads fields that
 * initParams sets, it must run after initParams. Both the back key and the title's left image step
 * back through the page history before closing. The page can call playVideo through the bridge
 * registered under JavascriptInterfaceName to pass a video URL to the native player.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.R;

public class WhiteCloseWebViewActivity extends XLBaseActivity {

    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_URL = "PARAM_URL";
    protected static final String JavascriptInterfaceName = "xueleapp";

    private FrameLayout mWebViewContainer;
    private WebView mWebView;
    private String mTitle, mURL;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WhiteCloseWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    public static void start(Fragment fragment, String title, String url) {
        Intent intent = new Intent(fragment.getActivity(), WhiteCloseWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_close_webview_activity);
        StatusBarUtil.tintLightThemeStatusBar(this);
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mURL = getIntent().getStringExtra(PARAM_URL);
    }

    @Override
    protected void initViews() {
        mWebViewContainer = bindView(R.id.fl_webView_content);
        TextView titleText = bindView(R.id.title_text);
        titleText.setText(mTitle);
        // The WebView is created here rather than in the layout; onDestroy detaches it from the
        // container before destroying it.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView);
        mWebView.setWebViewClient(new HrefWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        //让webview支持js，默认是不支持的
        webSettings.setJavaScriptEnabled(true);
        //设置启用内置插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 以概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        // 启用H5 Local Storage
        webSettings.setDomStorageEnabled(true);

        // Registered before loadUrl, so the first page loaded can already reach the bridge object.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);
        mWebView.loadUrl(mURL);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history first; the activity finishes only when there is
        // no page to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.title_left_image) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        mWebViewContainer.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // 0 means no enter animation for the screen underneath, and view_alpha_out plays as this
        // one leaves; because the call is inside finish, every path that closes the activity gets
        // it.
        overridePendingTransition(0, R.anim.view_alpha_out);
    }

    private class HrefWebChromeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link is loaded in this same WebView, and returning true tells the WebView the
            // URL has been handled here.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {//认证错误
            // A certificate error cancels the request, so the page does not load.
            handler.cancel();
        }
    }

    public class JavaScriptInterface {

        @JavascriptInterface
        public void playVideo(final String url) {

            // An empty or null url only shows a toast, and no player is started.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.xToast("无效播放地址");
                return;
            }
            // Methods marked @JavascriptInterface run on a WebView background thread, so the
            // player is started on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XLVideoActivity.configPlayer(WhiteCloseWebViewActivity.this).play(url);
                }
            });
        }
    }
}
