/*
 * Opens an app-center screen with a transparent status bar and dark status-bar text. The title
 * bar's left image closes the screen, and its right image opens MagicStoreActivity. Clicks on any
 * other view are ignored.
 */
package net.fenrezo.xuelejz.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreActivity;

public class MainXLAppCenterActivity extends XLBaseSwipeBackActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MainXLAppCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xl_app_center);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                MagicStoreActivity.show(this);
                break;
            default:
        }
    }
}
