/*
 * Screen that shows a URL passed in through the intent and copies it to the clipboard when the
 * text is tapped. The left title image closes the screen. The URL comes from the launching
 * intent's extra, and the text view shows it.
 */
package net.fenrezo.android.extension.barscanner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.R;

public final class WebViewPromptActivity extends XLBaseActivity {
    private static final String PARAM_URL = "PARAM_URL";
    XLActionbarLayout mXLActionbarLayout;
    TextView mTvUrl;
    private String mUrl;

    /**
     * Puts the URL in the PARAM_URL extra; initParams reads it back under the same key.
     */
    public static void show(Context context, String url) {
        Intent intent = new Intent(context, WebViewPromptActivity.class);
        intent.putExtra(PARAM_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_prompt);
    }

    @Override
    protected void initParams() {
        // If there is no intent or no extra, mUrl stays null, and both the text view and the copy
        // action receive null.
        Intent intent = getIntent();
        if (intent != null) {
            this.mUrl = intent.getStringExtra(PARAM_URL);
        }
    }

    @Override
    protected void initViews() {
        // Displaying mUrl here depends on initParams having already run.
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_webview_prompt);
        mTvUrl = (TextView) bindViewWithClick(R.id.tv_url_prompt);
        mTvUrl.setText(mUrl);
        UIUtils.trySetRippleBg(mTvUrl, R.drawable.selector_transparent_gray_circle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_url_prompt){
            copyUrl();
        }

    }

    private void copyUrl() {
        StringUtil.copy(getApplicationContext(), mUrl);
    }
}
