// Stand-in for the WeChat open SDK's handler (com.tencent.mm.opensdk.openapi.IWXAPIEventHandler): told
// the requests and answers that handleIntent finds.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
