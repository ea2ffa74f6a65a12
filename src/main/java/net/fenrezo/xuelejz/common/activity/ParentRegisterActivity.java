/*
 * Web page screen for parent registration and for adding a child, opened through
 * WebViewActivityCreator. It restyles the web view's action bar with a white background and a dark
 * back arrow, and hides the bar shadow. Leaving the screen always logs the current user out.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.webview.WebViewActivityCreator;
import net.fenrezo.xuelejz.R;

public class ParentRegisterActivity extends CommonWebViewActivity {


    public static void startByRegister(Activity activity) {
        from(activity)
                .url("https://m.parent-portal.example/apps/familyinvite")
                .go();
    }

    /**
     * The guardian name is appended as-is to the page path after the addChild segment.
     */
    public static void startByNoChild(Activity activity, String guardianName) {
        from(activity)
                .url("https://m.parent-portal.example/apps/familyinvite/#/addChild/" + guardianName)
                .go();
    }

    public static WebViewActivityCreator from(Activity activity) {
        // The cast is needed because to() is declared on the creator's base type; it lets callers
        // chain url() and go().
        return (WebViewActivityCreator) new WebViewActivityCreator(activity)
                .to(ParentRegisterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#D1D1D1"));
        View viewShadow = findViewById(R.id.view_bar_shadow);
        if (viewShadow != null) {
            viewShadow.setVisibility(View.GONE);
        }
        mActionBarLayout.getTitleLeftImageView().setImageResource(R.mipmap.jz_arrow_left_black);
        mActionBarLayout.setBackgroundResource(R.color.white);
        mActionBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        LoginManager.getInstance().logout();
    }
}
