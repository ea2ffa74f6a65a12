/*
 * Displays one web page inside the app. show packs the address and title into the intent,
 * initParams reads them back, and initViews sets the title, back button and web view client.
 * onCreate then loads the address after passing it through XLApiManager's host mapping.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelejz.R;

public class PersonInformationAboutWebViewServiceActivity extends XLBaseActivity {
    private ImageButton title_left_button;
    private TextView title_text;
    private WebView about_webview;
    private String url;
    private String title;
    private Intent intent;

    public static void show(Activity activity, int requestCode, String url,String title) {
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        show(activity, requestCode, intent, PersonInformationAboutWebViewServiceActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_about_webview_service);
        // Needs about_webview and url to be set by initViews and initParams before this line runs;
        // otherwise the call fails on null.
        about_webview.loadUrl(XLApiManager.ready().mapHost(url));
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    @Override
    protected void initViews() {
        title_text = bindView(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText(title);
        title_left_button = (ImageButton) bindViewWithClick(R.id.title_left_button);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setImageResource(R.mipmap.arrow_white_left);
        about_webview = bindView(R.id.about_webview);
        about_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//覆盖只用自己的Webview打开
                //否则网页会跳转到系统自带的浏览器或者第三方浏览器
                return true;
            }
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of continuing it.
                handler.cancel();
            }
        });
        // This listener is set last on the back button, so it handles the taps: back simply
        // finishes the screen.
        title_left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
