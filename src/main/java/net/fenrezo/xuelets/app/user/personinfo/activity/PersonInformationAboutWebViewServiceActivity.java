/*
 * Displays a web page in a WebView, under an action bar that shows a title chosen by the caller.
 * show passes the address and title as Intent extras. initParams reads them, initViews binds the
 * WebView and action bar and installs the client, and onCreate then loads the address after
 * XLApiManager rewrites its host. Links clicked in the page keep loading in the same WebView.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelets.app.user.R;

public class PersonInformationAboutWebViewServiceActivity extends XLBaseActivity {

    private String url;
    private String title;
    private WebView mWvAboutWebView;

    public static void show(Activity activity, int reqCode, @NonNull String url, @NonNull String title) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        show(activity, reqCode, intent, PersonInformationAboutWebViewServiceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_person_information_about_webview_service);
        setStatusBarColor();
        // mWvAboutWebView is assigned only in initViews, so this call depends on initViews having
        // run before this point.
        mWvAboutWebView.loadUrl(XLApiManager.ready().mapHost(url));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both stay null when the extras are missing.
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }
    }

    @Override
    protected void initViews() {
        mWvAboutWebView = bindView(R.id.wv_about_webview);
        XLActionbarLayout actionbarLayout = bindView(R.id.ll_info_actionBar);
        actionbarLayout.setTitle(title);
        //可以加载url网络
        mWvAboutWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the link here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing.
                handler.cancel();
            }

        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title's left image closes the screen.
        if (id == R.id.title_left_image) {
            finish();
        }
    }
}
