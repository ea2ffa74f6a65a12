package net.fenrezo.android.extension.pay.alipay;

import java.util.Map;

/**
 * What Alipay's PayTask answers for one payment: resultStatus ("9000" paid, "6001" cancelled by
 * the user) and a message.
 */
public class PayResult {

    private final String resultStatus;
    private final String memo;

    public PayResult(Map<String, String> result) {
        resultStatus = result == null ? null : result.get("resultStatus");
        memo = result == null ? null : result.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
