/*
 * Shows the app's About screen. The title bar gets a back arrow and caption, and the version label
 * shows the installed version name. The two agreement buttons open fixed pages in the in-app web
 * view screen, each passing its own caption.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelejz.R;

// 关于
public class PersonInformationAboutActivity extends XLBaseActivity {
    private ImageButton title_left_button;
    private TextView title_text;
    private TextView versionName;
    private Button service_agreement;
    private Button privacy_right;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationAboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_about);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        versionName =     (TextView) bindViewWithClick(R.id.versionName);
        title_left_button = (ImageButton) bindViewWithClick(R.id.title_left_button);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setImageResource(R.mipmap.arrow_white_left);
        title_text = bindView(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("关于");
        // The label is "version" followed directly by the name with no space, so a name X shows as
        // versionX.
        versionName.setText("version"+getVersionName());
        service_agreement = bindViewWithClick(R.id.service_agreement);
        privacy_right = bindViewWithClick(R.id.privacy_right);
    }

    //获取版本号名
    private String getVersionName() {
        // Fallback used only when the package lookup throws; otherwise the installed package's own
        // versionName replaces it.
        String versionName = "unknown" + "version";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button closes this screen. The two agreement cases pass request code 0
            // and the page caption, which the web view screen shows as its title.
            case R.id.title_left_button://返回
                finish();
                break;
            case R.id.service_agreement://服务协议
                PersonInformationAboutWebViewServiceActivity.show(this,0,"http://help.example/protocol/service_protocol.html","服务协议");
                break;
            case R.id.privacy_right://隐私权
                PersonInformationAboutWebViewServiceActivity.show(this,0,"http://help.example/protocol/privacy_protocol.html","隐私权");
                break;
        }
    }

}
