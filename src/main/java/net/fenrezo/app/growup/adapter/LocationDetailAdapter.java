/*
 * Binds each LocationDetail to the gu_item_location_detail row, filling the name and address
 * texts.
 */
package net.fenrezo.app.growup.adapter;

import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.LocationDetail;

/**
 * The places the location picker offers: name, and the address below it when there is one.
 */
public class LocationDetailAdapter extends XLBaseAdapter<LocationDetail, XLBaseViewHolder> {

    public LocationDetailAdapter() {
        super(R.layout.gu_item_location_detail);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, LocationDetail item) {
        helper.setText(R.id.tv_location_name, item.getName());
        helper.setText(R.id.tv_location_address, item.getAddress());
        // Hides the address view for a null or empty address so the name stands alone. A recycled
        // row shows it again when the next item has an address.
        helper.getView(R.id.tv_location_address).setVisibility(TextUtils.isEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
    }
}
