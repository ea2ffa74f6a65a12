/*
 * Hosts an online lesson-plan editing web page in a WebView and connects it to native screens.
 * Callers launch it with start, passing a URL, lesson plan id and type; initViews either builds
 * and loads the WebView or shows the error container. A global-layout listener compares the
 * window's visible height with the screen height to detect the soft keyboard and resizes the
 * WebView container. A layout-change listener on the container then reports the keyboard state to
 * the page. The page calls back through JavaScriptInterface to pick images, quit, or open comments
 * and previews; onActivityResult sends selected images to upload and the uploaded file keys back
 * to the page.
 */
package net.fenrezo.android.media.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

/**
 * 备课教案在线编辑页面
 */
public class JiaoAnWebViewActivity extends XLBaseActivity {

    /**
     * Intent extra key for the page URL; initViews loads it only when it is non-empty and starts
     * with "http".
     */
    private static final String PARAM_URL = "PARAM_URL";
    /**
     * Name under which the JavaScriptInterface object is visible to the page's scripts.
     */
    protected static final String JavascriptInterfaceName = "xueleapp";
    private WebView mWebView;
    private String mURL;
    private FrameLayout mWebViewContainer;
    private ViewGroup mErrorContainer;
    /**
     * Told apart in onActivityResult: a resource selection leads to an upload, an upload result
     * goes back to the page, and a comment result refreshes the page's comment count.
     */
    private static final int REQUEST_CODE_SELECT_RESOURCE = 10;
    private static final int REQUEST_CODE_UPLOAD_IMAGE = 11;
    private static final int REQUEST_CODE_COMMENT = 12;
    private String mLessonPlanId;
    private String mType;

    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    /**
     * Set only in userFinishActivity, so onPause can skip the autosave once the user has chosen to
     * leave.
     */
    private boolean mIsUserCallFinish;

    /**
     * Stores the three values under the PARAM_ keys that initParams reads back, and starts for a
     * result with the caller's request code; the Fragment overload below does the same but
     * delivers the result to the fragment.
     */
    public static void start(Activity activity, String url, String lessonPlanId, String type, int requestCode) {
        Intent intent = new Intent(activity.getBaseContext(), JiaoAnWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LESSON_PLAN_ID, lessonPlanId);
        intent.putExtra(PARAM_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, String url, String lessonPlanId, String type, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), JiaoAnWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_LESSON_PLAN_ID, lessonPlanId);
        intent.putExtra(PARAM_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiaoan_webview_activity);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mURL = getIntent().getStringExtra(PARAM_URL);
        mLessonPlanId = getIntent().getStringExtra(PARAM_LESSON_PLAN_ID);
        mType = getIntent().getStringExtra(PARAM_TYPE);
    }

    @Override
    protected void initViews() {
        // Bound with a click listener so that tapping the error view finishes the activity through
        // onClick; it is also shown later on load errors or a 404 title.
        mErrorContainer = bindViewWithClick(R.id.ll_jiaoan_errorContainer);
        // For an empty or non-http URL no WebView is created and mWebView stays null, so
        // onBackPressed falls back to default behaviour and onPause and onDestroy skip it.
        if (TextUtils.isEmpty(mURL) || !mURL.startsWith("http")) {
            mErrorContainer.setVisibility(View.VISIBLE);
            return;
        }

        final FrameLayout rootView = bindView(R.id.fl_jiaoan_rootView);

        mWebViewContainer = bindView(R.id.fl_jiaoAn_webViewContainer);
        // Created in code and added to the container so that onDestroy can detach it before
        // destroying it.
        mWebView = new WebView(this);
        mWebViewContainer.addView(mWebView);

        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomChromeClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Registered before loadUrl because an added interface object is only exposed to pages
        // loaded after registration.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JavascriptInterfaceName);
        mWebView.loadUrl(mURL);

        //先监听变化获取叠加总高度
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int currentVisibleHeight = calVisibleHeight();
                // Acts only when the visible height changes, so repeated layout passes with the
                // same height do nothing.
                if (currentVisibleHeight != mVisibleHeightPrevious) {
                    // 表示屏幕实际高度
                    final int rootInvisibleHeight = DisplayUtil.getScreenHeight();

                    // 弹出键盘时高度差即为键盘高度
                    // 注：没有考虑全面屏虚拟键盘情况，会将虚拟键盘高度也算到键盘高度中，使布局高度加大
                    // 在全面屏虚拟按键情况下，可通过判断底部虚拟按键高度加入mVisibleHeightPrevious中兼容
                    int keyboardHeight = rootInvisibleHeight - currentVisibleHeight - StatusBarUtil.getStatusBarHeight();
                    // 第一次初始化的时候，不需要判断键盘状态（值为0），后续直接判断键盘显示隐藏是否合理即可
                    if (mVisibleHeightPrevious != 0) {
                        // Worked example: screen 1920, status bar 60, no keyboard gives visible
                        // 1860 and keyboardHeight 0; with the keyboard up, visible 1100 gives 760,
                        // above 1920 / 4 = 480, so the container becomes 1100 + 60 = 1160 high.
                        if (keyboardHeight > rootInvisibleHeight / 4) {
                            // 说明键盘显示了,更新布局大小，多加一个StatusBarHeight确保上下完全被顶起来
                            mCurKeyBoardStatus = ShowKeyBoard;
                            mKeyBoardHeight = keyboardHeight;
                            mWebViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, currentVisibleHeight + StatusBarUtil.getStatusBarHeight()));
                        } else {
                            mCurKeyBoardStatus = HideKeyBoard;
                            mWebViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                    }
                    // The first pass only records this baseline, because the previous value is
                    // still 0 and no keyboard state is set.
                    mVisibleHeightPrevious = currentVisibleHeight;
                }

            }

        });

        //再调整webView的布局保证底部编辑栏不被键盘遮挡
        mWebViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Consumes the state set by the global-layout listener once the container has been
                // laid out at its new size, then resets it to StartDefaultNop so later layout
                // changes send nothing.
                if (mCurKeyBoardStatus == ShowKeyBoard) {
                    mWebView.loadUrl("javascript:showKeyBoard('" + mKeyBoardHeight + "');");
                    mCurKeyBoardStatus = StartDefaultNop;
                } else if (mCurKeyBoardStatus == HideKeyBoard) {
                    mWebView.loadUrl("javascript:hideKeyBoard();");
                    mCurKeyBoardStatus = StartDefaultNop;
                }
            }
        });
    }

    /**
     * 动态监听软键盘是否打开
     */
    private int mKeyBoardHeight;
    /**
     * Starts at 0, the same value as HideKeyBoard, until the listeners set it.
     */
    private int mCurKeyBoardStatus;
    private final static int ShowKeyBoard = 1;
    private final static int HideKeyBoard = 0;
    private final static int StartDefaultNop = -1;
    /**
     * Zero until the first global layout pass; the layout listener reads zero as "not yet
     * measured".
     */
    private int mVisibleHeightPrevious;

    /**
     * Height of the window area left visible by system bars and the soft keyboard, as reported by
     * getWindowVisibleDisplayFrame.
     */
    private int calVisibleHeight() {
        Rect r = new Rect();
        mWebViewContainer.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    @Override
    public void onBackPressed() {
        if (mWebView == null) {
            super.onBackPressed();
            return;
        }
        // Back is handed to the page's pageBack() script; the activity does not finish here, and
        // the page can leave through quitPage.
        mWebView.loadUrl("javascript:pageBack();");
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before it is destroyed.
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

        // Selected images (RESULT_OK with a non-empty list) go to the upload screen, whose result
        // returns under REQUEST_CODE_UPLOAD_IMAGE.
        if (requestCode == REQUEST_CODE_SELECT_RESOURCE && resultCode == Activity.RESULT_OK) {
            // 获取选中的图片
            ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
            if (CommonUtil.isEmpty(resources)) {
                return;
            }

            SimpleUploadActivity.from(this)
                    .firstList(resources)
                    .requestCode(REQUEST_CODE_UPLOAD_IMAGE)
                    .go();

        } else if (requestCode == REQUEST_CODE_UPLOAD_IMAGE && resultCode == Activity.RESULT_OK) {
            // 获取上传的图片，把文件key交给页面
            if (!ContextUtil.isAlive(this)) {
                return;
            }

            List<M_Resource> resources = SimpleUploadActivity.getFirstList(data);
            if (CommonUtil.isEmpty(resources)) {
                return;
            }

            // Joins the file keys with a leading comma that substring(1) removes: keys a and b
            // give ",a,b", then "a,b"; the empty check above guarantees at least one character.
            StringBuilder stringBuilder = new StringBuilder();
            for (M_Resource resource : resources) {
                stringBuilder.append(',');
                stringBuilder.append(resource.getFileKey());
            }
            mWebView.loadUrl("javascript:doneupload('" + stringBuilder.toString().substring(1) + "')");
        }

        // A separate if rather than else-if; the request codes differ, so at most one branch runs
        // for any result.
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == Activity.RESULT_OK) {
            mWebView.loadUrl("javascript:updateCommentTotal();");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_jiaoan_errorContainer) {
            // 错误页面 只能通过退出来处理
            userFinishActivity();
        }
    }

    private void userFinishActivity() {
        // Set before finish so that the onPause that follows skips the autosave.
        mIsUserCallFinish = true;
        finish();
    }

    @Override
    protected void onPause() {
        // Any other pause, such as going to the background or opening the picker or comment
        // screen, asks the page to save its document.
        if (!mIsUserCallFinish && mWebView != null) {
            mWebView.loadUrl("javascript:autoSaveDocument();");
        }
        super.onPause();
    }

    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView rather than passed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only failures of the main page show the error container; errors of sub-resources are
            // ignored.
            if (request.isForMainFrame()) {
                mErrorContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This callback has no request to test, so any error it reports shows the error
            // container.
            mErrorContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
            // On any certificate error the load is cancelled and the page is not shown.
            handler.cancel();
        }
    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page whose title matches "404 NOT FOUND", in any letter case, is treated as a load
            // failure.
            if (CommonUtil.equalsIgnoreCase(title, "404 NOT FOUND")) {
                // 页面加载404
                mErrorContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called by page scripts; pickFile and quitPage post their work to the UI thread through
     * runOnUiThread.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void pickFile(final int option) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The option value is the maximum image count, raised to at least 1: 0 or -3
                    // become 1, while 5 stays 5.
                    XLResourceSelectCreator.by(JiaoAnWebViewActivity.this)
                            .requestCode(REQUEST_CODE_SELECT_RESOURCE)
                            .maxCount(option < 1 ? 1 : option)
                            .selectType(SelectType.IMAGE)
                            .go(mWebViewContainer);
                }

            });
        }

        @JavascriptInterface
        public void quitPage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userFinishActivity();
                }
            });
        }

        @JavascriptInterface
        public void showJiaoAnCommentDialog() {
            // Without comment permission only a toast is shown and no screen opens.
            if (!TeachAuthUtil.canCommentTeaching()) {
                ToastUtil.xToast("您当前无点评权限，如有问题请联系管理员");
                return;
            }
            // The comment screen returns under REQUEST_CODE_COMMENT, and an OK result makes
            // onActivityResult call the page's updateCommentTotal().
            XLRouteHelper.want("schoolmanage/comment")
                    .param("lessonPlanId", mLessonPlanId)
                    .param("type", mType)
                    .requestCode(REQUEST_CODE_COMMENT)
                    .go(JiaoAnWebViewActivity.this);
        }

        @JavascriptInterface
        public void jumpToCommentList() {
            // Started without a request code, so returning from the list sends nothing to the
            // page.
            XLRouteHelper.want("schoolmanage/commentList")
                    .param("PARAM_ID", mLessonPlanId)
                    .go(JiaoAnWebViewActivity.this);
        }

        @JavascriptInterface
        public int getStatusBarHeight() {
            // Lets the page pad for the transparent status bar set in onCreate.
            return StatusBarUtil.getStatusBarHeight();
        }

        @JavascriptInterface
        public void openPictureWithUrl(String url) {
            // A null or empty URL only shows a toast and opens no preview.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.xToast("无效图片");
                return;
            }
            XLImagePreviewActivity.start(JiaoAnWebViewActivity.this, url, null);
        }
    }
}
