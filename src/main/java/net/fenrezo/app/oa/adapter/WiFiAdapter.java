/*
 * Binds Wi-Fi entries to one row layout that shows each entry's SSID and MAC address; it has no
 * selection state or click handling of its own.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.WiFiEntity;

public class WiFiAdapter extends XLBaseAdapter<WiFiEntity, XLBaseViewHolder> {
    public WiFiAdapter() {
        super(R.layout.oa_item_wifi);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, WiFiEntity item) {
        holder.setText(R.id.tv_wifi_ssid, item.SSID);
        holder.setText(R.id.tv_wifi_mac, item.mac);
    }
}
