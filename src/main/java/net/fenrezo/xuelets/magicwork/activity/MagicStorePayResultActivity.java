/*
 * Shows the name of the app just paid for. The name is written as an intent extra by show, read in
 * initParams and put on screen by initData. The enter button posts MainJumpEvent(2) on the RxBus
 * and then closes this screen, while the title's right text only closes it.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.webview.MainJumpEvent;
import net.fenrezo.xuelets.magicwork.R;

public class MagicStorePayResultActivity extends XLBaseActivity {
    /**
     * The key holds the app name despite its value; show and initParams must use this same key.
     */
    private static final String ARG_DATA = "PARAM_APP_ID";

    private TextView mTvAppName;

    private String mAppName;


    public static void show(FragmentActivity activity, String appName) {
        Intent intent = new Intent(activity, MagicStorePayResultActivity.class);
        intent.putExtra(ARG_DATA, appName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_pay_result);
        initData();
    }

    @Override
    protected void initParams() {
        mAppName = getIntent().getStringExtra(ARG_DATA);

    }

    @Override
    protected void initViews() {
        mTvAppName = bindView(R.id.tv_appName_magicStore_payResult);

        bindViewWithClick(R.id.btn_enter_magicStore_payResult);
    }

    private void initData() {
        mTvAppName.setText(mAppName);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_right_text) {
            finish();
        } else if (i == R.id.btn_enter_magicStore_payResult) {
            // The event is posted before finish so that subscribers registered elsewhere receive
            // it while this screen closes.
            RxBusManager.getInstance().post(new MainJumpEvent(2));
            finish();    //关掉自己
        }
    }
}
