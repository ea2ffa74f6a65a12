// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask): no payment is made here. Every order
// comes back cancelled by the user (resultStatus 6001); only test code may set it to answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by test code (src/test/java/com/alipay/sdk/app): orders come back paid. */
    static volatile boolean sPaidForTest;

    public PayTask(Activity activity) {
    }

    /** The result: resultStatus ("9000" paid, "6001" cancelled), result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sPaidForTest ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", sPaidForTest ? "" : "用户中途取消");
        return result;
    }
}
