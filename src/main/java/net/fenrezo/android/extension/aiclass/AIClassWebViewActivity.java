/*
 * Shows a web page in a WebView built in code, loading the URL from the intent or, when that is
 * empty, one fetched from the server, with a loading view, an error view, a progress bar and a
 * title bar driven by page titles. Each title the page reports is pushed on a stack that back
 * navigation pops, and the close button appears while two or more titles are stacked. Page script
 * calls the activity through JavaScriptInterface: it can open an image picker, whose result is
 * queued on an ImageUploadTask, and every upload state change is sent back to the page by calling
 * its upload function. Every resource request passes through WebViewCacheManager with the
 * WebView's own user agent.
 */
package net.fenrezo.android.extension.aiclass;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.aiclass.cache.WebViewCacheManager;
import net.fenrezo.android.extension.model.RE_UrlResult;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

@XLRouteAnno("cloudTeach/aiClassHelper")
public class AIClassWebViewActivity extends XLBaseActivity implements ImageUploadTask.IImageUploadCallback {

    /**
     * Intent extra key for the page URL, written by both start methods and read in initParams.
     */
    private static final String PARAM_URL = "PARAM_URL";

    /**
     * Name under which JavaScriptInterface is exposed to page script, so the page calls for
     * example xueleapp.pickFile(id).
     */
    protected static final String JavascriptInterfaceName = "xueleapp";
    /**
     * Matched in onActivityResult to pick out the image picker's result from other results.
     */
    private static final int REQUEST_CODE_SELECT_RESOURCE = 10;

    private FrameLayout mWebViewContainer;
    private WebView mWebView;

    private ViewGroup mErrorContainer;
    private View mLoadingView;

    private View mCloseBtn;
    private XLActionbarLayout mActionBarLayout;
    private TextView mTitleTextView;
    private ProgressBar mPageProgressbar;
    /**
     * Titles in the order the page reported them; two or more entries means there is an earlier
     * page to go back to, which controls the close button.
     */
    private Stack<String> mTitleStack = new Stack<>();

    private String mURL;
    /**
     * The WebView's default user agent, handed to the cache manager so its requests and preloads
     * carry the same agent as the page.
     */
    private String mWebViewUserAgent;

    private ImageUploadTask mImageUploadTask;

    /**
     * The URL may be null or empty, in which case bindDatas asks the server for it.
     */
    public static void start(Fragment fragment, String url, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), AIClassWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity.getBaseContext(), AIClassWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiclass_webview_activity);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mURL = getIntent().getStringExtra(PARAM_URL);
        mImageUploadTask = new ImageUploadTask(this);
    }

    @Override
    protected void initViews() {
        mErrorContainer = bindViewWithClick(R.id.ll_aiClass_errorContainer);
        mLoadingView = findViewById(R.id.fl_aiClass_loading);

        mWebViewContainer = bindView(R.id.fl_aiClass_webViewContainer);
        // Created in code rather than from the layout so that onDestroy can detach it from its
        // container before destroying it.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomChromeClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Calls from page script arrive on a WebView background thread, not the UI thread, which
        // is why the interface methods that touch views post their work with runOnUiThread.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);

        // Read after the settings above are applied and kept for the cache manager calls.
        mWebViewUserAgent = settings.getUserAgentString();

        mCloseBtn = bindViewWithClick(R.id.iv_aiWebView_closeWindow);
        mActionBarLayout = bindViewWithClick(R.id.fl_aiWebView_title);
        mActionBarLayout.registerLeftView(mCloseBtn);
        UIUtils.trySetRippleBg(mCloseBtn);

        mTitleTextView = bindView(R.id.title_text);
        mTitleTextView.setVisibility(View.VISIBLE);

        mPageProgressbar = bindView(R.id.pb_aiWebView_progressBar);
    }

    /**
     * The visibility check skips a redundant title layout refresh when the button is already
     * shown; hideCloseBtn does the same for the hidden state.
     */
    private void showCloseBtn() {
        if (mCloseBtn.getVisibility() == View.VISIBLE) {
            return;
        }
        mCloseBtn.setVisibility(View.VISIBLE);
        mActionBarLayout.refreshTitleLayout();
    }

    private void hideCloseBtn() {
        if (mCloseBtn.getVisibility() == View.GONE) {
            return;
        }
        mCloseBtn.setVisibility(View.GONE);
        mActionBarLayout.refreshTitleLayout();
    }

    @Override
    public void bindDatas() {
        // A URL from the intent wins and is loaded at once; this depends on initViews having
        // already created mWebView, and the loading view stays hidden on this path.
        if (!TextUtils.isEmpty(mURL)) {
            mWebView.loadUrl(mURL);
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        ExtensionApi.ready
                .queryAiclassHelperUrl()
                .requestV2(this, new ReqCallBackV2<RE_UrlResult>() {

                    @Override
                    public void onReqSuccess(RE_UrlResult result) {
                        // The page URL is taken from the response's wrapper field and also stored
                        // in mURL.
                        mURL = result.wrapper;
                        mWebView.loadUrl(mURL);
                        mLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        // On failure the error container is shown; tapping it finishes the
                        // activity through onClick.
                        mErrorContainer.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from the view tree before destroy is called on it.
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker request is handled; a cancelled pick does
        // nothing.
        if (requestCode == REQUEST_CODE_SELECT_RESOURCE && resultCode == Activity.RESULT_OK) {
            ArrayList<M_Resource> mResourceList = ResourceSelectUtils.processResourceSelect(data);
            if (CommonUtil.isEmpty(mResourceList)) {
                return;
            }
            // The lesson id read from the result extra becomes the upload's task id, which is
            // echoed to the page in every upload callback so the page can match reports to its
            // request.
            String thirdLessionId = data.getStringExtra("PARAM_THIRD_LESSION_ID");
            // Only the first resource is uploaded; the picker is limited to one item by
            // maxCount(1).
            mImageUploadTask.addAndExecute(thirdLessionId, mResourceList.get(0).getAvailablePathOrUrl());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_aiClass_errorContainer || id == R.id.iv_aiWebView_closeWindow) {
            finish();
        } else if (id == R.id.title_left_image) {
            onBackPressed();
        } else if (id == R.id.fl_aiWebView_title) {
            if (mWebView != null) {
                mWebView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Trace with stacked titles A, B, C: back pops C and shows B, leaving two entries so the close
     * button stays; a second back pops B and shows A, and with one entry left the close button is
     * hidden. With fewer than two entries the title is simply cleared. With no history left the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mURL = mWebView.getUrl();
            if (mTitleStack.size() >= 2) {
                mTitleStack.pop();
                showTitle(mTitleStack.peek());
                if (mTitleStack.size() == 1) {
                    hideCloseBtn();
                }
            } else {
                showTitle("");
            }
        } else {
            finish();
        }
    }

    /**
     * Empty titles and titles that FormatUtils.isWebUrl recognises as URLs are shown as blank
     * text.
     */
    public void showTitle(String title) {
        if (TextUtils.isEmpty(title) || FormatUtils.isWebUrl(title)) {
            title = "";
        }
        mTitleTextView.setText(title);
    }

    /**
     * Example: task t1 waiting gives javascript:upload('t1',0,0,'null','null',0), since escapeJs
     * passes null through and %s formats it as the word null.
     */
    @Override
    public void onUpload(String taskId, int state, int percent, String fileId, String fileName, long fileSize) {
        mWebView.loadUrl(String.format("javascript:upload('%s',%d,%d,'%s','%s',%d)",
                escapeJs(taskId), state, percent, escapeJs(fileId), escapeJs(fileName), fileSize));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Null is returned unchanged rather than converted to an empty string.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing it after the quote step would double the
        // backslashes just added for quotes and break the escaping.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Every resource request is offered to WebViewCacheManager; a null response lets the WebView
     * fetch the resource from the network as usual.
     */
    private class CustomWebViewClient extends WebViewClient {

        /**
         * Both overloads delegate in the same way, so caching behaves alike on API 21+ and on
         * older versions that only call the String form.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return WebViewCacheManager.getInstance().shouldInterceptRequest(request.getUrl().toString(), mWebViewUserAgent);
        }

        @SuppressWarnings("deprecation")
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheManager.getInstance().shouldInterceptRequest(url, mWebViewUserAgent);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page or resource is not shown.
            handler.cancel();
        }
    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below that it is made visible again and updated, so it
            // reappears when a new page starts loading.
            if (newProgress >= 100) {
                mPageProgressbar.setVisibility(View.GONE);
            } else {
                if (mPageProgressbar.getVisibility() == View.GONE) {
                    mPageProgressbar.setVisibility(View.VISIBLE);
                }
                mPageProgressbar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            showTitle(title);
            // Every reported title is pushed, including repeats for the same page, and these
            // pushes are what onBackPressed later pops.
            mTitleStack.push(title);
            if (mTitleStack.size() >= 2) {
                showCloseBtn();
            }

            // A page titled 404 NOT FOUND, in any letter case, brings up the error container over
            // the page.
            if (CommonUtil.equalsIgnoreCase(title, "404 NOT FOUND")) {
                mErrorContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public class JavaScriptInterface {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void pickFile(final String thirdLessionId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XLResourceSelectCreator
                            .by(AIClassWebViewActivity.this)
                            .requestCode(REQUEST_CODE_SELECT_RESOURCE)
                            .maxCount(1)
                            .selectType(SelectType.IMAGE)
                            .lessonId(thirdLessionId)
                            .go(mWebViewContainer);
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void closePage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void setTitleBackground(final String colorHex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActionBarLayout.setBackgroundColor(Color.parseColor(colorHex));
                    } catch (RuntimeException e) {
                        // ignore unparseable color values
                    }
                }
            });
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void preloadCacheInWifi(String[] urlList) {
            if (CommonUtil.isEmpty(urlList)) {
                return;
            }
            if (!XLLibCoreUtils.isWifiConnected(AIClassWebViewActivity.this)) {
                return;
            }
            WebViewCacheManager.getInstance().preloadCacheList(Arrays.asList(urlList), mWebViewUserAgent);
        }
    }
}
