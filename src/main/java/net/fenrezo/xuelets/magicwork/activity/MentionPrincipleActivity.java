/*
 * Shows a web page in the common web view screen with a transparent status bar. It registers a
 * JavaScript object named xueleapp whose doReadFinish call lets the page close the screen.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import net.fenrezo.android.common.js.IJsBridge;
import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;

public class MentionPrincipleActivity extends CommonWebViewActivity {

    /**
     * Passes the URL and a PARAM_HIDE flag set to true as extras.
     */
    public static void start(Context context, String url) {
        Intent i = new Intent(context, MentionPrincipleActivity.class);
        i.putExtra("PARAM_URL", url);
        i.putExtra("PARAM_HIDE", true);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
    }


    @Override
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new ReadFinishJavaScriptInterface(this), "xueleapp");
    }

    public class ReadFinishJavaScriptInterface extends XLJsBridge {
        public ReadFinishJavaScriptInterface(IJsBridge bridge) {
            super(bridge);
        }

        @JavascriptInterface
        public void doReadFinish() {
            MentionPrincipleActivity.this.finish();
        }
    }


}
