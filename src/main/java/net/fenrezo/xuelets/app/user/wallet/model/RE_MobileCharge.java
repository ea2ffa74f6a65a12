/*
 * Carries one phone top-up record from the server: the mobile number, the amount as text and the
 * status code, each behind a getter and a setter.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A phone top-up record: status "1" pending, "4" done, "5" failed.
 */
public class RE_MobileCharge extends RE_Result {
    private String mobile;
    private String amount;
    /**
     * Kept as a string, so callers compare it with "1", "4" or "5" as text.
     */
    private String status;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
