package net.fenrezo.xuelets.app.user.wallet.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The wallet balance and a page of its records (paged by createTime).
 */
public class RE_WalletDetail extends RE_Result {
    public AccountDTO accountDTO;
    public List<M_WalletDetail> walletDetailsDTOList;

    public static class AccountDTO {
        public double amount;
        public double frozenAmount;
    }
}
