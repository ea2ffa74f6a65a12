/*
 * Binds each store app to a row showing its icon, name, maker, and either its price or an ordered
 * mark.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_MagicStoreAppInfo;

/**
 * The apps of the store: icon, name, maker, and the price or 已订购 once ordered (isOrder "1").
 */
public class MagicStoreAppAdapter extends XLBaseAdapter<M_MagicStoreAppInfo, XLBaseViewHolder> {

    public MagicStoreAppAdapter() {
        super(R.layout.item_magic_store_app);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_MagicStoreAppInfo item) {
        helper.bindImage(R.id.iv_storeApp_icon, item.appIcon);
        helper.setText(R.id.tv_storeApp_name, item.appName);
        helper.setText(R.id.tv_storeApp_maker, item.makeName);
        // Only isOrder exactly "1" shows 已订购. Any other value shows the price after a yuan sign,
        // so price "9.9" reads "¥ 9.9".
        helper.setText(R.id.tv_storeApp_price, "1".equals(item.isOrder) ? "已订购" : String.format("¥ %s", item.price));
    }
}
