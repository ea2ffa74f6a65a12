/*
 * Hands each WeChat callback intent to the WeChat API object, which calls back onResp with the
 * result.
 */
package net.fenrezo.xuelejz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;

/**
 * WeChat Pay's answer comes here (WeChat starts <package>.wxapi.WXPayEntryActivity): it is posted as a
 * WXPayResultEvent for the pay screen that asked, then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, ThirdConfigManager.WX_APP_ID);
        // handleIntent returns false when it cannot parse the intent, and then nothing would ever
        // call onResp, so the screen closes at once.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one; mApi was made in
        // onCreate, which runs first.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        RxBusManager.getInstance().post(new WXPayResultEvent(resp));
        finish();
    }
}
