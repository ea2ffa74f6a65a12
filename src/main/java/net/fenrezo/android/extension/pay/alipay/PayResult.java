package net.fenrezo.android.extension.pay.alipay;

/**
 * The outcome Alipay reports for one payment, with its message.
 */
public class PayResult {

    private final String memo;

    public PayResult(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }
}
