/*
 * Fills order-history rows for purchased apps with app type name, production name, provider and
 * cover image, plus a status that depends on whether the purchase is permanent.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_GetBuyAppList;

public class MagicStoreOrderRecordAdapter extends XLBaseAdapter<RE_GetBuyAppList.BuyAppListItem, XLBaseViewHolder> {

    public MagicStoreOrderRecordAdapter(@LayoutRes int itemID) {
        super(itemID);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetBuyAppList.BuyAppListItem item) {
        // A forever purchase shows the ordered label and anything else the trial label; the
        // challenge icon is registered with the base adapter's child-click handling.
        holder.setText(R.id.tv_magicStore_appName, item.appTypeName)
                .setText(R.id.tv_magicStore_appDescription, item.productionName)
                .setText(R.id.tv_magicStore_provider, item.provider)
                .setText(R.id.tv_magicStore_appStatus, item.forever ? "已订购" : "试用中")
                .addOnClickListener(R.id.iv_magicStore_challenge);
        holder.bindImage(R.id.iv_magicStore_appIcon, item.cover);

        // Set on every bind because rows are recycled; only trials show the end time, formatted by
        // toYYYYMMdd and followed by the expiry word.
        holder.setVisibility(R.id.tv_magicStore_endTime, item.forever ? View.GONE : View.VISIBLE);
        if (!item.forever) {
            holder.setText(R.id.tv_magicStore_endTime, String.format("%s 到期", DateTimeUtil.toYYYYMMdd(item.endTime)));
        }
    }
}
