/*
 * Hosts a web page in a WebView and only loads URLs that URLWhiteListManager allows; any other URL
 * gets a blocked-page view in place of the page. Settings come from intent extras, read in
 * initParams, and initViews then builds the WebView, its clients and the JS bridge. Every load
 * goes through loadUrl, including the first load, link clicks, pull-to-refresh and the later
 * whitelist refresh. onReceivedTitle pushes each page title onto mTitleStack and onBackPressed
 * pops it, which keeps the shown title and close button in step with WebView history. Pages can
 * set one-shot flags through the IJsBridge setters, and onActivityResult applies them.
 */
package net.fenrezo.android.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Stack;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.js.IJsBridge;
import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.security.Encoding;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.XLApiManager;

public class CommonWebViewActivity extends XLBaseActivity implements IJsBridge {

    /**
     * Request code checked in onActivityResult; a RESULT_OK for it triggers a red-envelope
     * request.
     */
    public static final int REQUEST_SHARE_HOMEWORK_PRAISE = 0x65;

    protected static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_URL = "PARAM_URL";
    protected static final String PARAM_ARGS = "PARAM_ARGS";
    protected static final String PARAM_HIDE = "PARAM_HIDE";
    protected static final String PARAM_IS_SHOW_CLOSE_BTN = "PARAM_IS_SHOW_CLOSE_BTN";
    protected static final String PARAM_BACKGROUND = "PARAM_BACKGROUND";
    protected static final String PARAM_TITLE_BACKGROUND = "PARAM_TITLE_BACKGROUND";
    protected static final String PARAM_IS_LEFT_BTN_CLOSE = "PARAM_IS_LEFT_BTN_CLOSE";
    protected static final String PARAM_IS_OPEN_CACHE = "PARAM_IS_OPEN_CACHE";
    protected static final String PARAM_ENABLE_PULL_REFRESH = "PARAM_ENABLE_PULL_REFRESH";
    protected static final String PARAM_IS_LIMIT_SHARE = "PARAM_IS_LIMIT_SHARE";

    /**
     * Name under which XLJsBridge is exposed to page JavaScript.
     */
    protected static final String JavascriptInterfaceName = "xueleapp";

    protected WebView mWebView;
    private ProgressBar mProgressBar;
    protected XLActionbarLayout mActionBarLayout;

    private View mCloseBtn;
    private TextView mTitleTextView;

    /**
     * URL of the current page. It is replaced on page finish and on back, and is reloaded by
     * refresh and by the whitelist callback.
     */
    private String mURL;
    private String mTitle;

    private View mIvNotInWhiteList;
    protected SwipeRefreshLayout mWebViewContainer;

    protected View mViewShadow;
    protected View mTitleBarOtherView;


    /**
     * WebViewActivityCreator.NONE_COLOR means "no override" for both colors.
     */
    @ColorInt
    private int mTitleBackgroundColor;
    @ColorInt
    private int mBackgroundColor;
    private boolean mIsHideActionBar = false;
    private boolean mIsShowCloseBtn;
    /**
     * One-shot flags set by the page through the bridge. consumeBackMark acts on them and clears
     * them after returning from another activity.
     */
    private boolean mIsRefreshWhenBack;
    private boolean mIsCloseWhenBack;
    private boolean mIsLeftBtnClose;
    private boolean mIsOpenCache;
    private boolean mEnablePullRefresh;

    /**
     * Holds one entry per received title, so its size tracks how deep the user has navigated.
     * Example: titles A then B give [A, B], and the close button shows.
     */
    private Stack<String> mTitleStack = new Stack<>();
    /**
     * Optional extra arguments from PARAM_ARGS, handed to the bridge through getArgs. Null when
     * the extra is absent.
     */
    private HashMap<String, String> mArgs;

    private boolean isLimitShare = false;

    public static WebViewActivityCreator from(Fragment fragment) {
        return new WebViewActivityCreator(fragment);
    }

    public static WebViewActivityCreator from(Activity activity) {
        return new WebViewActivityCreator(activity);
    }

    public static WebViewActivityCreator from(Context activity) {
        return new WebViewActivityCreator(activity);
    }

    public static void start(Context context, String url, boolean isHide) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_HIDE, isHide);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean isHide, HashMap<String, String> args) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_HIDE, isHide);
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

    public static void start(Activity context, int requestId, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        context.startActivityForResult(intent, requestId);
    }

    public static void start(Fragment context, int requestId, String title, String url) {
        Intent intent = new Intent(context.getActivity(), CommonWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_URL, url);
        context.startActivityForResult(intent, requestId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //加载白名单；白名单到达前未能加载的网页，白名单允许时再加载
        URLWhiteListManager.getInstance().refresh(new Runnable() {
            @Override
            public void run() {
                if (isAlive() && mIvNotInWhiteList.getVisibility() == View.VISIBLE && loadUrl(mWebView, mURL)) {
                    updateWhiteListUI(true);
                }
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        // Needs mActionBarLayout to be bound already by initViews.
        initActionBar();
    }

    private void initActionBar() {
        StatusBarUtil.setTransparent(this);
        // With no title color override, the layout keeps its default styling. A white bar also
        // switches the back arrow and title text to dark variants so they stay visible.
        if (mTitleBackgroundColor != WebViewActivityCreator.NONE_COLOR) {
            mActionBarLayout.setBackgroundColor(mTitleBackgroundColor);
            if (mTitleBackgroundColor == Color.WHITE) {
                mActionBarLayout.getTitleLeftImageView().setImageResource(R.mipmap.arrow_black_left);
                mActionBarLayout.getTitleTextView().setTextColor(getResources().getColor(R.color.selector_black_transparent));
            }
        }
    }

    /**
     * Toggles between the page and the blocked view. The blocked state always shows the action
     * bar, even when hidden was requested, so the user can go back. It also sets the title to a
     * fixed notice text. The page state restores the requested visibility and the stored title.
     */
    private void updateWhiteListUI(boolean isInWhiteList) {
        if (isInWhiteList) {
            mActionBarLayout.setVisibility(mIsHideActionBar ? View.GONE : View.VISIBLE);
            mTitleTextView.setText(mTitle);
            mWebViewContainer.setVisibility(View.VISIBLE);
            mIvNotInWhiteList.setVisibility(View.GONE);
        } else {
            mActionBarLayout.setVisibility(View.VISIBLE);
            mTitleTextView.setText("提示");
            mWebViewContainer.setVisibility(View.GONE);
            mIvNotInWhiteList.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void initParams() {
        // Pull-to-refresh defaults to on; every other boolean flag defaults to off. Missing colors
        // fall back to NONE_COLOR.
        mURL = getIntent().getStringExtra(PARAM_URL);
        mIsHideActionBar = getIntent().getBooleanExtra(PARAM_HIDE, false);
        mArgs = (HashMap<String, String>) getIntent().getSerializableExtra(PARAM_ARGS);
        mBackgroundColor = getIntent().getIntExtra(PARAM_BACKGROUND, WebViewActivityCreator.NONE_COLOR);
        mTitleBackgroundColor = getIntent().getIntExtra(PARAM_TITLE_BACKGROUND, WebViewActivityCreator.NONE_COLOR);
        mIsOpenCache = getIntent().getBooleanExtra(PARAM_IS_OPEN_CACHE, false);
        mIsLeftBtnClose = getIntent().getBooleanExtra(PARAM_IS_LEFT_BTN_CLOSE, false);
        mIsShowCloseBtn = getIntent().getBooleanExtra(PARAM_IS_SHOW_CLOSE_BTN, false);
        mEnablePullRefresh = getIntent().getBooleanExtra(PARAM_ENABLE_PULL_REFRESH, true);
        isLimitShare = getIntent().getBooleanExtra(PARAM_IS_LIMIT_SHARE, false);
    }

    /**
     * Returns whether the URL passed the whitelist. Allowed URLs are loaded after XLApiManager
     * maps their host. Refused URLs never reach the WebView and only switch the UI to the blocked
     * view, so the previous page stays loaded underneath.
     */
    private boolean loadUrl(WebView webView, String url) {
        boolean isInWhiteList = URLWhiteListManager.getInstance().isInWhiteList(url);
        if (isInWhiteList) {
            webView.loadUrl(XLApiManager.ready().mapHost(url));
        } else {
            updateWhiteListUI(false);
        }
        return isInWhiteList;
    }

    /**
     * Only acts when the caller enabled the close button. It skips the call when the button is
     * already visible, so refreshTitleLayout runs only on a real change.
     */
    private void showCloseBtn() {
        if (!mIsShowCloseBtn) {
            return;
        }
        if (mCloseBtn.getVisibility() == View.VISIBLE) {
            return;
        }
        mCloseBtn.setVisibility(View.VISIBLE);
        mActionBarLayout.refreshTitleLayout();
    }

    private void hideCloseBtn() {
        if (!mIsShowCloseBtn) {
            return;
        }
        if (mCloseBtn.getVisibility() == View.GONE) {
            return;
        }
        mCloseBtn.setVisibility(View.GONE);
        mActionBarLayout.refreshTitleLayout();
    }

    @Override
    protected void initViews() {
        // View binding order matters: mActionBarLayout must exist before registerLeftView and the
        // hide-action-bar check.
        mTitleTextView = (TextView) bindView(R.id.title_text);
        mTitleTextView.setVisibility(View.VISIBLE);

        mActionBarLayout = (XLActionbarLayout) bindViewWithClick(R.id.frameLayout_webView_title);
        mTitleBarOtherView = bindView(R.id.fl_webView_other);

        mCloseBtn = bindViewWithClick(R.id.iv_webView_closeWindow);
        mActionBarLayout.registerLeftView(mCloseBtn);
        UIUtils.trySetRippleBg(mCloseBtn);

        mViewShadow = bindView(R.id.view_bar_shadow);

        mIvNotInWhiteList = bindViewWithClick(R.id.iv_webView_blockedUrl);
        if (mIsHideActionBar) {
            mTitleBarOtherView.setVisibility(View.GONE);
            mActionBarLayout.setVisibility(View.GONE);
        }


        mProgressBar = (ProgressBar) bindView(R.id.frameLayout_webView_progressBar);

        mWebViewContainer = (SwipeRefreshLayout) bindView(R.id.frameLayout_webView_content);
        // PARAM_ENABLE_PULL_REFRESH decides whether swipe gestures are accepted. The refresh
        // listener reloads through loadUrl, so a refresh is also rechecked against the whitelist.
        // The spinner is stopped in onPageFinished.
        mWebViewContainer.setEnabled(mEnablePullRefresh);
        mWebViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加载网页
                if (mWebView == null || TextUtils.isEmpty(mURL)) {
                    return;
                }
                loadUrl(mWebView, mURL);
            }
        });

        // The WebView is created in code and added to the SwipeRefreshLayout. onDestroy removes it
        // from the container before destroying it.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (mBackgroundColor != WebViewActivityCreator.NONE_COLOR) {
            mWebView.setBackgroundColor(mBackgroundColor);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 makes the bar visible and sets it to 40; progress 100 hides
                // it until the next load reports below 100.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                    return;
                }

                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // A second title means there is history to go back through, so the close button
                // offers a direct exit.
                showTitle(title);
                mTitleStack.push(title);
                mTitle = title;
                if (mTitleStack.size() >= 2) {
                    showCloseBtn();
                }
            }
        });

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DeviceUtil.disableAccessibility(this);
        }

        // Sends every in-page navigation through the whitelist check.
        mWebView.setWebViewClient(new HrefWebChromeClient());

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Caching follows PARAM_IS_OPEN_CACHE; otherwise every load bypasses the cache.
        webSettings.setCacheMode(mIsOpenCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // The user agent is replaced with a JSON-style string. It holds the encoded user data
        // under "userdata" and the original agent under "useragent". When no user is logged in,
        // the userdata field has no content.
        String policy = generatePolicy();
        webSettings.setUserAgentString(String.format("{\"userdata\":\"%s\",\"useragent\":\"%s\"}",
                policy,
                webSettings.getUserAgentString()));

        addJavascriptInterface();

        loadUrl(mWebView, mURL);
    }

    /**
     * Builds a JSON string with the logged-in user's id, area code and duty id, then passes it
     * through Encoding.postJsonEncode.
     */
    private String generatePolicy() {
        M_User user = LoginManager.getInstance().getUser();
        if (user == null) {
            return "";
        }

        String policy = String.format("{ \"userId\": \"%s\", \"area\":\"%s\", \"identityId\": \"%s\" }", user.getUserid(), user.getAreaCode(), user.getDutyId());

        return Encoding.postJsonEncode(policy);
    }


    /**
     * Protected so subclasses can expose a different bridge. It runs before the first load, so the
     * page can see the interface from the start.
     */
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new XLJsBridge(this), JavascriptInterfaceName);
    }

    @Override
    public void finish() {
        if (isAlive() && mWebView != null) {
            try {
                mWebView.loadUrl("javascript:xueleweb.onPageClosing()");
            } catch (Exception e) {
                LogManager.e(e);
            }
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // When the left button is set to close, back skips page history entirely.
        if (mIsLeftBtnClose) {
            finish();
            return;
        }
        if (mWebView.canGoBack()) {
            // A blocked URL was never loaded, so the WebView still shows the last allowed page.
            // Back first reveals that page again rather than leaving it.
            if (mIvNotInWhiteList.getVisibility() == View.VISIBLE) {
                //离开白名单提示，恢复显示当前网页
                updateWhiteListUI(true);
                return;
            }
            mWebView.goBack();
            mURL = mWebView.getUrl();
            // Drops the current title and shows the previous one. Example: [A, B] becomes [A],
            // shows A and hides the close button.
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
            // With no history left, back shows the page again only if mURL is now whitelisted;
            // otherwise the activity finishes.
            if (mIvNotInWhiteList.getVisibility() == View.VISIBLE && URLWhiteListManager.getInstance().isInWhiteList(mURL)) {
                updateWhiteListUI(true);
                return;
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            onBackPressed();
        } else if (viewId == R.id.iv_webView_closeWindow) {
            finish();
        } else if (viewId == R.id.frameLayout_webView_title) {
            if (mWebView != null) {
                mWebView.scrollTo(0, 0);
            }
        } else if (viewId == R.id.iv_webView_blockedUrl) {
            onBackPressed();
        }
    }

    /**
     * Despite its name, this is the WebViewClient: it handles navigation, page finish and SSL
     * errors.
     */
    public class HrefWebChromeClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Asks the page's script to report its title.
            view.loadUrl("javascript:xueleweb.getPageTitle()");

            // Records the final URL, after redirects, for refresh and the whitelist callback.
            mURL = url;
            if (mWebViewContainer != null) {
                mWebViewContainer.setRefreshing(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadUrl(view, url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load.
            handler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Closing takes priority over refreshing. Each flag is cleared when it is used, so it fires
     * once per setting.
     */
    private void consumeBackMark() {
        if (mIsCloseWhenBack) {
            mIsCloseWhenBack = false;
            finish();
            return;
        }
        if (mIsRefreshWhenBack) {
            mIsRefreshWhenBack = false;
            if (mWebView != null && !TextUtils.isEmpty(mURL)) {
                loadUrl(mWebView, mURL);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever the request code.
        consumeBackMark();

        if (requestCode == REQUEST_SHARE_HOMEWORK_PRAISE && resultCode == RESULT_OK) {
            RedEnvelopeUtils.requestRedEnvelope(this, 19);
        }
    }

    @Override
    public void setCloseWhenBack(boolean isCloseWhenBack) {
        this.mIsCloseWhenBack = isCloseWhenBack;
    }

    @Override
    public void setRefreshWhenBack(boolean isRefreshWhenBack) {
        this.mIsRefreshWhenBack = isRefreshWhenBack;
    }

    @Override
    public void setHideActionBar(boolean isHideCustomActionBar) {
        // Only stores the flag; it takes effect the next time updateWhiteListUI runs.
        this.mIsHideActionBar = isHideCustomActionBar;
    }

    @Override
    public boolean isLimitShare() {
        return isLimitShare;
    }

    @Override
    public void setLeftBtnClose(boolean isLeftBtnClose) {
        this.mIsLeftBtnClose = isLeftBtnClose;
    }

    @Override
    public XLActionbarLayout getActionBarLayout() {
        return mActionBarLayout;
    }

    @Override
    public View getTitleBarOtherView() {
        return mTitleBarOtherView;
    }

    @Override
    public void setTitle(String title) {
        // Stores the title without displaying it; updateWhiteListUI shows it later.
        mTitle = title;
    }

    @Override
    public String getWebViewTitle() {
        return mTitle;
    }

    @Override
    public HashMap<String, String> getArgs() {
        return mArgs;
    }

    @Override
    public Stack<String> getTitleStack() {
        return mTitleStack;
    }

    @Override
    public void showTitle(String title) {
        // Blank titles, and titles that FormatUtils.isWebUrl accepts, show as an empty title.
        if (TextUtils.isEmpty(title) || FormatUtils.isWebUrl(title)) {
            title = "";
        }
        mTitleTextView.setText(title);
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public SwipeRefreshLayout getWebViewContainer() {
        return mWebViewContainer;
    }
}
