package net.fenrezo.android.extension.pay.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat Pay's answer, posted on the RxBus by the app's wxapi entry screen: resp.errCode 0 paid,
 * -1 failed, -2 cancelled by the user.
 */
public class WXPayResultEvent {

    public final BaseResp resp;

    public WXPayResultEvent(BaseResp resp) {
        this.resp = resp;
    }
}
