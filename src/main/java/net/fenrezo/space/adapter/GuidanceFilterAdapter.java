/*
 * Multi-type adapter for a filter panel, with check buttons for options, section headers and a tip
 * row. Each row's layout comes straight from the model's type field. Option rows show their
 * checked state as white text. Headers show, hide, or point the expand arrow according to their
 * type.
 */
package net.fenrezo.space.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.IdNameModel;

public class GuidanceFilterAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {

    /**
     * The model's type field must hold one of these values; each is registered below with a
     * layout.
     */
    public static final int TYPE_ITEM = 0, TYPE_ITEM_LONG = 1, TYPE_HEAD_NORMAL = 2,
            TYPE_HEAD_ALL = 3, TYPE_HEAD_ALL_DOWN = 4, TYPE_HEAD_ALL_UP = 5, TYPE_UNIT_TIP = 6;


    public GuidanceFilterAdapter() {
        // The normal and long option types share one layout and are bound the same way in convert.
        registerMultiItem(TYPE_ITEM, R.layout.sp_item_filter_check_button);
        registerMultiItem(TYPE_ITEM_LONG, R.layout.sp_item_filter_check_button);
        registerMultiItem(TYPE_HEAD_NORMAL, R.layout.sp_item_filter_head);
        registerMultiItem(TYPE_HEAD_ALL, R.layout.sp_item_filter_head);
        registerMultiItem(TYPE_HEAD_ALL_DOWN, R.layout.sp_item_filter_head);
        registerMultiItem(TYPE_HEAD_ALL_UP, R.layout.sp_item_filter_head);
        registerMultiItem(TYPE_UNIT_TIP, R.layout.sp_item_filter_tip);
    }

    @Override
    protected int getItemType(IdNameModel idNameModel) {
        // The view type is read from the model as is, with no mapping or default.
        return idNameModel.type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, IdNameModel item) {

        switch (getItemType(item)) {
            case TYPE_ITEM:
                helper.setText(R.id.cb_filter_item, item.name);
                helper.setChecked(R.id.cb_filter_item, item.isCheck);
                // A checked option gets white text and an unchecked one the dark color; the
                // checked state itself comes from item.isCheck.
                helper.setTextColor(R.id.cb_filter_item, ContextCompat.getColor(mContext, item.isCheck ? R.color.white : R.color.color212121));
                // The check button is registered as a clickable child, so tap handling is done
                // outside this adapter.
                helper.addOnClickListener(R.id.cb_filter_item);
                break;
            case TYPE_ITEM_LONG:
                helper.setText(R.id.cb_filter_item, item.name);
                helper.setChecked(R.id.cb_filter_item, item.isCheck);
                helper.setTextColor(R.id.cb_filter_item, ContextCompat.getColor(mContext, item.isCheck ? R.color.white : R.color.color212121));
                helper.addOnClickListener(R.id.cb_filter_item);
                break;
            case TYPE_HEAD_ALL:
                helper.setText(R.id.tv_filter_head_title, item.title);
                TextView tvFilterHeadCollapse = helper.getView(R.id.tv_filter_head_open_all);
                // This header type hides the expand control and registers no click.
                tvFilterHeadCollapse.setVisibility(View.GONE);
                break;
            case TYPE_HEAD_ALL_DOWN:
                helper.setText(R.id.tv_filter_head_title, item.title);
                TextView tvFilterHeadFold = helper.getView(R.id.tv_filter_head_open_all);
                tvFilterHeadFold.setVisibility(View.VISIBLE);
                // The arrow is placed on the right of the control and the control is clickable.
                // The UP case below differs only in the arrow icon.
                tvFilterHeadFold.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sp_ic_arrow_down_dark, 0);
                helper.addOnClickListener(R.id.tv_filter_head_open_all);
                UIUtils.trySetRippleBg(tvFilterHeadFold);
                break;
            case TYPE_HEAD_ALL_UP:
                helper.setText(R.id.tv_filter_head_title, item.title);
                TextView tvFilterHeadUp = helper.getView(R.id.tv_filter_head_open_all);
                tvFilterHeadUp.setVisibility(View.VISIBLE);
                tvFilterHeadUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sp_ic_arrow_up_dark, 0);
                helper.addOnClickListener(R.id.tv_filter_head_open_all);
                UIUtils.trySetRippleBg(tvFilterHeadUp);
                break;
            case TYPE_HEAD_NORMAL:
                helper.setText(R.id.tv_filter_head_title, item.title);
                // Looks the same as the ALL header type, but hides the control through the helper.
                helper.setVisibility(R.id.tv_filter_head_open_all, View.GONE);
                break;


        }
    }


}
