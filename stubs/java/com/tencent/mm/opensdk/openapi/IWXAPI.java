// Stand-in for the WeChat open SDK's API (com.tencent.mm.opensdk.openapi.IWXAPI); WXAPIFactory makes it.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to WeChat; its answer comes to the app's wxapi entry activity. */
    boolean sendReq(BaseReq req);

    /** Gives the request or answer that WeChat put in the intent to the handler; false if none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
