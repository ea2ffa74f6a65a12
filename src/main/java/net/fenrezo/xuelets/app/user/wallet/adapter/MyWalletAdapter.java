/*
 * Binds each wallet record to a us_item_wallet_detail row, with the creation time formatted as
 * yyyy-MM-dd HH:mm and the amount as a signed number with two decimals.
 */
package net.fenrezo.xuelets.app.user.wallet.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.M_WalletDetail;

/**
 * The wallet records: what, when, and the amount (in green, out red).
 */
public class MyWalletAdapter extends XLBaseAdapter<M_WalletDetail, XLBaseViewHolder> {

    public MyWalletAdapter() {
        super(R.layout.us_item_wallet_detail);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_WalletDetail item) {
        // Zero counts as incoming, so 0 shows as "+0.00" in the incoming color; a negative amount
        // such as -3.5 keeps its own minus sign and shows as "-3.50".
        boolean isIn = item.amount >= 0;
        holder.setText(R.id.tv_walletDetail_title, item.title)
                .setText(R.id.tv_walletDetail_time, DateTimeUtil.longToDateStr(item.createTime, "yyyy-MM-dd HH:mm"))
                .setText(R.id.tv_walletDetail_amount, String.format("%s%.2f", isIn ? "+" : "", item.amount))
                .setTextColor(R.id.tv_walletDetail_amount, isIn ? 0xFF40D026 : 0xFFFF5722);
    }
}
