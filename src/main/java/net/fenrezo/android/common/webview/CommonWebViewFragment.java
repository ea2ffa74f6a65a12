/*
 * Shows a single URL in a layout-provided WebView with a progress bar, loading it once the views
 * are bound. Every link opens in the same WebView with no whitelist check, SSL errors cancel the
 * load, and subclasses can react through loadComplete or reload through loadUrl.
 */
package net.fenrezo.android.common.webview;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseFragment;

public class CommonWebViewFragment extends XLBaseFragment {

    public static final String PARAM_URL = "PARAM_URL";
    protected String mURL;
    protected WebView mWebView;
    protected ProgressBar mProgressBar;


    /**
     * Puts the URL into the fragment arguments under PARAM_URL.
     */
    public static CommonWebViewFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_URL, url);
        CommonWebViewFragment fragment = new CommonWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_web_view;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // mURL is only restored from saved state here; the arguments bundle is not read in this
        // method.
        if (null != savedInstanceState) {
            mURL = savedInstanceState.getString(PARAM_URL);
        }
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) bindView(R.id.webView);
        mProgressBar = (ProgressBar) bindView(R.id.frameLayout_webView_progressBar);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it again for any lower progress value.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    return;
                }
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadComplete();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in place, so the fragment never hands navigation to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        loadUrl();
    }

    /**
     * Does nothing if the view is unbound or the URL is empty.
     */
    protected void loadUrl() {
        if (mWebView != null && !TextUtils.isEmpty(mURL)) {
            mWebView.loadUrl(mURL);
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String actionType, Object data) {
        return false;
    }

    /**
     * Hook that runs after each page finishes; empty by default.
     */
    protected void loadComplete() {

    }
}
