/*
 * Response body for the payment history request, holding a list of purchase records with buyer,
 * amount, product, time and a status code.
 */
package net.fenrezo.android.common.vip;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetPayHisByPage extends RE_Result{
    public List<BuyHistoryItemDTO> pUserPayDTOList;

    public static class BuyHistoryItemDTO{
        private static final int REIMBURSE=2;

        public String userIcon;
        public String userName;
        public long notifyTime;
        public String payMoney;
        public String productionName;
        public int status;

        /**
         * Only status 2 counts as reimbursed; every other code returns false.
         */
        public boolean isReimburse() {
            return status == REIMBURSE;
        }
    }


}
