/*
 * Settings menu reachable through the "user/setting" route. initViews registers clicks on each
 * row, and onClick sends each tap to another screen, to logout, or to the update check through
 * BusinessHelper. onResume shows the new-version marker only while XLAppUpdateHelper reports a
 * newer version. The TagAliasCallback interface is implemented with an empty gotResult.
 */
package net.fenrezo.xuelejz.info.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.BusinessHelper;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationAboutActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationAboutWebViewServiceActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.SystemSettingActivity;

/**
 * 我的设置
 */
@XLRouteAnno("user/setting")
public class SettingActivity extends XLBaseSwipeBackActivity implements TagAliasCallback {

    /**
     * Update marker whose visibility onResume recalculates each time the screen comes back to the
     * foreground.
     */
    private ImageView version_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.my_setting);
        bindViewWithClick(R.id.my_about);
        bindViewWithClick(R.id.my_share);
        bindViewWithClick(R.id.my_update);
        bindViewWithClick(R.id.tv_login_out);
        bindViewWithClick(R.id.my_safe);
        version_update = bindView(R.id.version_update);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_setting:
                SystemSettingActivity.start(this);
                break;
            case R.id.my_about:
                PersonInformationAboutActivity.show(this, 0, R.mipmap.app_icon
                        , getResources().getString(R.string.app_name),
                        ConfigManager.getVersionName(this));
                break;
            case R.id.my_share:
                // Opens a fixed share URL with a fixed title in the web view screen, using request
                // code 0.
                PersonInformationAboutWebViewServiceActivity.show(this, 0, "http://m.app-share.example/appcard-jt.html", "软件分享");
                break;
            case R.id.title_left_image:
                // The back arrow reports RESULT_CANCELED to the caller before closing.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_login_out:
                BusinessHelper.logOut(this);
                break;
            case R.id.my_safe:
                PersonInformationSafeActivity.show(this, 0);
                break;
            case R.id.my_update:
                BusinessHelper.updateVersion(this, false);
                break;
            // Ids not handled here fall through to the base class's click handling.
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so the marker can change after the user comes
        // back from another screen.
        if (XLAppUpdateHelper.hasNewVersion()) {
            version_update.setVisibility(View.VISIBLE);
        } else {
            version_update.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {

    }
}
