/*
 * Renders a filter list that mixes group headings and checkable options, picking the layout from
 * each item's type field: 1 is a heading, and any other value takes the option branch. Option rows
 * write their checkbox state straight back into the item, so the items themselves hold the current
 * filter selection.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_MagicStore_Filter;

public class MagicStoreFilterAdapter extends XLBaseAdapter<M_MagicStore_Filter, XLBaseViewHolder> {
    public List<M_MagicStore_Filter> mDataList=null;

    /**
     * Type 1 maps to the heading layout and type 2 to the option layout, so these numbers must
     * match the values stored in M_MagicStore_Filter.type.
     */
    public MagicStoreFilterAdapter(){
        registerMultiItem(1,R.layout.item_magic_store_filter_app_group);
        registerMultiItem(2,R.layout.item_magic_store_filter_app);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_MagicStore_Filter item) {
        if (getItemType(item) == 1) {
            initParentView(holder, item);
        } else {
            initChildView(holder, item);
        }
    }


    @Override
    protected int getItemType(M_MagicStore_Filter itemData) {
        return itemData.type;
    }



    private void initParentView(XLBaseViewHolder holder, M_MagicStore_Filter item) {
        holder.setText(R.id.textView, item.name);
    }

    private void initChildView(XLBaseViewHolder holder, final M_MagicStore_Filter item) {
        UIUtils.trySetRippleBg(new View[]{holder.itemView});
        holder.setText(R.id.textView, item.name);
        ((CheckBox) holder.getView(R.id.checkbox)).setOnCheckedChangeListener(null);
        holder.setChecked(R.id.checkbox, item.isChecked);
        ((CheckBox) holder.getView(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isChecked = isChecked;
            }
        });
    }


}
