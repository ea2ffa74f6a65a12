/*
 * Fills the three SettingAdapter row kinds for office-location settings. A title row hides its add
 * control, an empty row shows a fixed placeholder text, and a normal row shows only the key, with
 * the value view hidden.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.SettingEntity;

public class LocationSettingAdapter extends SettingAdapter {

    @Override
    protected void bindTitle(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_title, item.key);
        holder.setVisibility(R.id.tv_setting_add, View.GONE);
    }

    @Override
    protected void bindEmpty(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_empty, "未设置办公地点");
    }

    @Override
    protected void bindNormal(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_key, item.key);
        holder.setVisibility(R.id.tv_setting_value, View.GONE);
    }
}
