/*
 * Shows an about screen with the app's icon, name and version, all supplied by the caller through
 * show, and links to in-app pages for the service and privacy agreements. show packs the three
 * values into Intent extras, initParams reads them back into fields, and initViews writes them
 * into the layout, so initParams must run before initViews. onClick handles the two agreement
 * buttons and the title's left image.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;

public class PersonInformationAboutActivity extends XLBaseActivity {

    /**
     * Drawable resource id for the icon; stays 0 when the launching intent has no extras.
     */
    private int mIcon;
    /**
     * mVersion and mName fall back to empty strings when their extras are missing, and stay null
     * when there are no extras at all.
     */
    private String mVersion;
    private String mName;

    private static final String PARAM_VERSION = "appVersion";
    private static final String PARAM_NAME = "appName";
    private static final String VERSION = "version ";
    private static final String PARAM_ICON = "appIcon";

    public static void show(Activity activity, int reqCode, @NonNull int icon, @NonNull String name, @NonNull String versionName) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_ICON, icon);
        bundle.putString(PARAM_NAME, name);
        // The prefix is added here, so a versionName of "2.1" is stored and later shown as
        // "version 2.1".
        bundle.putString(PARAM_VERSION, VERSION + versionName);
        intent.putExtras(bundle);
        show(activity, reqCode, intent, PersonInformationAboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_person_information_about);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mVersion = bundle.getString(PARAM_VERSION, "");
                mName = bundle.getString(PARAM_NAME, "");
                mIcon = bundle.getInt(PARAM_ICON);
            }
        }
    }

    @Override
    protected void initViews() {
        TextView versionTextView = bindView(R.id.tv_versionName);
        ImageView appIconImageView = bindView(R.id.iv_appIcon);
        TextView appNameTextView = bindView(R.id.tv_appName);
        // These buttons are registered only so that onClick receives their clicks.
        bindViewWithClick(R.id.btn_service_agreement);
        bindViewWithClick(R.id.btn_privacy_right);

        versionTextView.setText(mVersion);
        appNameTextView.setText(mName);
        appIconImageView.setImageDrawable(getResources().getDrawable(mIcon));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title's left image works as a back button.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.btn_service_agreement) {
            // Both agreement pages open with request code 0 and a fixed page title.
            PersonInformationAboutWebViewServiceActivity.show(this, 0, "http://help.example/protocol/service_protocol.html", "服务协议");

        } else if (id == R.id.btn_privacy_right) {
            PersonInformationAboutWebViewServiceActivity.show(this, 0, "http://help.example/protocol/privacy_protocol.html", "隐私协议");
        }
    }
}
