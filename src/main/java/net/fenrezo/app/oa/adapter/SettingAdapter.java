/*
 * Base for setting lists built from SettingEntity rows of three kinds, title, empty and normal,
 * each with its own layout. convert routes each bind to an abstract hook for the row's kind, and
 * for normal rows it styles the bind button itself before calling bindNormal. triggerBound flips
 * one entity's bound flag, passes the whole data list to OASettingUtils.dealChangedEntity and then
 * redraws every row.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.util.OASettingUtils;

public abstract class SettingAdapter extends XLBaseAdapter<SettingEntity, XLBaseViewHolder> {

    public SettingAdapter() {
        registerMultiItem(SettingEntity.ITEM_TYPE_NORMAL, R.layout.oa_item_setting_normal);
        registerMultiItem(SettingEntity.ITEM_TYPE_TITLE, R.layout.oa_item_setting_title);
        registerMultiItem(SettingEntity.ITEM_TYPE_EMPTY, R.layout.oa_item_setting_empty);
    }

    @Override
    protected int getItemType(SettingEntity entity) {
        return entity.itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SettingEntity item) {
        // The dispatch uses the holder's view type, which came from getItemType, so it always
        // matches the layout that was inflated.
        if (helper.getItemViewType() == SettingEntity.ITEM_TYPE_TITLE) {
            bindTitle(helper, item);
        } else if (helper.getItemViewType() == SettingEntity.ITEM_TYPE_EMPTY) {
            bindEmpty(helper, item);
        } else {
            // The background, text color and label all switch on isBound together: bound rows show
            // 解绑, and unbound rows show 绑定.
            helper.setBackgroundRes(R.id.tv_setting_bound,
                    item.isBound ? R.drawable.oa_shape_round_square_transparent_stroke_4 : R.drawable.oa_shape_round_square_green_4);
            helper.setTextColor(R.id.tv_setting_bound, XLApp.get().getResources()
                    .getColor(item.isBound ? R.color.text_light_gray : android.R.color.white));
            helper.setText(R.id.tv_setting_bound, item.isBound ? "解绑" : "绑定");
            bindNormal(helper, item);
        }
        // Both ids are registered for every row kind, so subclasses need no click wiring of their
        // own.
        helper.addOnClickListener(R.id.tv_setting_add);
        helper.addOnClickListener(R.id.tv_setting_bound);
    }

    public void triggerBound(SettingEntity entity) {
        entity.isBound = !entity.isBound;
        // The flag is flipped before dealChangedEntity sees mData. The full refresh rebinds every
        // row, covering whatever the helper changed in the list.
        OASettingUtils.dealChangedEntity(mData);
        notifyDataSetChanged();
    }

    protected abstract void bindTitle(XLBaseViewHolder helper, SettingEntity item);

    protected abstract void bindEmpty(XLBaseViewHolder helper, SettingEntity item);

    protected abstract void bindNormal(XLBaseViewHolder helper, SettingEntity item);
}
