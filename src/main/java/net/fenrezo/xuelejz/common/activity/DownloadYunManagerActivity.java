/*
 * Offers a screen for one companion app, identified by a fixed package name. If that app is
 * installed, an open button is shown; otherwise a download button sends the user to the app
 * market. onResume decides which button is visible from an install check, one onClick handles the
 * two buttons and the action bar's right title, and leaving the screen plays a slide-out
 * animation.
 */
package net.fenrezo.xuelejz.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelejz.R;

public class DownloadYunManagerActivity extends XLBaseActivity{
    private XLActionbarLayout mXLActionbarLayout;
    private Button mButtonOpen, mButtonDownload;

    public static void show(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadYunManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_download_yun);
        StatusBarUtil.setTranslucent(this,R.color.black_15);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mButtonDownload=(Button) bindViewWithClick(R.id.bt_download_yun);
        mButtonOpen=(Button) bindViewWithClick(R.id.bt_open_yun);
        mXLActionbarLayout= (XLActionbarLayout) bindView(R.id.action_bar_download_yun);
        // The action bar's right title text works as a close button: its clicks reach this
        // activity's onClick, which finishes on title_right_text.
        mXLActionbarLayout.getTitleRightTextView().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not once in onCreate, so coming back from the market after
        // installing swaps the download button for the open button.
        if (DeviceUtil.isAppInstalled(this,"net.fenrezo.xueleed")){
            mButtonOpen.setVisibility(View.VISIBLE);
            mButtonDownload.setVisibility(View.GONE);
        }else{
            mButtonOpen.setVisibility(View.GONE);
            mButtonDownload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
       switch (v.getId()){
           case R.id.bt_open_yun:
               DoAction.goApp(this,"net.fenrezo.xueleed","打开失败");
               break;
           case R.id.bt_download_yun:
               DoAction.goMarket(this,"net.fenrezo.xueleed");
               break;
           case R.id.title_right_text:
               finish();
               break;
       }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation is applied after super.finish(); 0 means the screen underneath gets no
        // enter animation.
        overridePendingTransition(0, R.anim.slide_right_out);
    }
}
