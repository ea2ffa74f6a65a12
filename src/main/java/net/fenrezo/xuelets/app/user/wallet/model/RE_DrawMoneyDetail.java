/*
 * Holds one withdrawal record from the server as plain strings behind getter and setter pairs. The
 * amount, fee and realAmount arrive as text, so any arithmetic on them needs parsing first.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A withdrawal record: dealStatus "1" pending, "4" done, "5" failed.
 */
public class RE_DrawMoneyDetail extends RE_Result {
    /**
     * accountName and account describe the account of the withdrawal, both kept exactly as the
     * server sends them.
     */
    private String accountName;
    private String account;
    private String amount;
    private String fee;
    private String realAmount;
    /**
     * Kept as a string, so callers compare it with "1", "4" or "5" as text; any other code passes
     * through unchanged.
     */
    private String dealStatus;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }
}
