/*
 * Fills three bind hooks of SettingAdapter for a Wi-Fi setting list. Title rows show the key, plus
 * an add button only when isBound is true. Empty rows show a fixed message that no Wi-Fi is set.
 * Normal rows show the key and the value, with an unknown-MAC text passed to getAvailableStr as
 * the fallback.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.SettingEntity;

public class WiFiSettingAdapter extends SettingAdapter {

    @Override
    protected void bindTitle(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_title, item.key);
        holder.setVisibility(R.id.tv_setting_add, item.isBound ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindEmpty(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_empty, "未设置Wi-Fi");
    }

    @Override
    protected void bindNormal(XLBaseViewHolder holder, SettingEntity item) {
        holder.setText(R.id.tv_setting_key, item.key);
        holder.setText(R.id.tv_setting_value, CommonUtil.getAvailableStr(item.value, "未知mac地址"));
    }
}
