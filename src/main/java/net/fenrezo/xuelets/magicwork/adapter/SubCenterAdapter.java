/*
 * Binds sub-center entries to a list with three registered item types (1, 2 and 3), each paired
 * with its own layout; getItemType returns the entry's itemType field to pick one.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.v3.fragment.SubCenterFragmentV3;

public class SubCenterAdapter extends XLBaseAdapter<SubCenterFragmentV3.SubCenterListEntity, XLBaseViewHolder> {

    public SubCenterAdapter() {
        registerMultiItem(1, R.layout.sub_center_item_big);
        registerMultiItem(2, R.layout.item_sub_center_v3);
        registerMultiItem(3, R.layout.item_sub_center_row2);
    }

    @Override
    protected int getItemType(SubCenterFragmentV3.SubCenterListEntity subCenterListEntity) {
        return subCenterListEntity.itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, SubCenterFragmentV3.SubCenterListEntity item) {
        // Every item type is filled through the same three view ids, whichever of the three
        // layouts it uses.
        holder.setText(R.id.tv_subCenter_name, item.name);
        holder.setText(R.id.tv_subCenter_describe, item.describe);
        // The icon is applied as the view's background resource from the entry's appIconRes id,
        // not as an image source.
        holder.setBackgroundRes(R.id.iv_subCenter_appIconRes, item.appIconRes);
    }
}
