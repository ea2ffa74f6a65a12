package net.fenrezo.xuelets.app.user.wallet.model;

/**
 * One wallet record. relateType 1 red envelope, 2 withdrawal, 3 phone top-up, 4 refund; relateId
 * the record it opens; amount positive in, negative out.
 */
public class M_WalletDetail {
    public String title;
    public double amount;
    public long createTime;
    public int relateType;
    public String relateId;
}
