package net.fenrezo.android.common.vip;

import net.fenrezo.android.core.http.RE_Result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of voucher/mobile/query: whether the voucher exists and what it takes off which price.
 */
public class Re_QueryVoucher extends RE_Result {
    public VoucherWrapper wrapper;

    public static class VoucherWrapper implements Serializable {
        public boolean haveRes;
        public List<VoucherItem> list;
    }

    public static class VoucherItem implements Serializable {
        public String priceId;
        public String money;
    }
}
