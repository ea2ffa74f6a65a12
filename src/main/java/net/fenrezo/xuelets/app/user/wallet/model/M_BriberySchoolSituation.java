package net.fenrezo.xuelets.app.user.wallet.model;

/**
 * Who opened the school's red envelope and how much they got; isBestLuck marks the largest share.
 */
public class M_BriberySchoolSituation {
    public String userName;
    public String userIcon;
    public double amount;
    public long openTime;
    public boolean isBestLuck;
}
