/*
 * Shows weight-summary rows in one list using two layouts: items whose itemType is 1 use the title
 * layout, and items whose itemType is 0 use the value row. getItemType returns each item's
 * itemType, and the base adapter uses it to pick the layout registered in the constructor. convert
 * then fills the views for the chosen layout.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.QualitySumWeightEntity;

public class QualitySummaryWeightAdapter extends XLBaseAdapter<QualitySumWeightEntity, XLBaseViewHolder> {

    public QualitySummaryWeightAdapter() {
        super();
        // The type keys registered here must match the itemType values on QualitySumWeightEntity,
        // because getItemType returns that field unchanged.
        registerMultiItem(1, R.layout.hw_item_value_weight_title_layout);
        registerMultiItem(0, R.layout.hw_item_value_weight);
    }

    @Override
    protected int getItemType(QualitySumWeightEntity qualitySumWeightEntity) {
        return qualitySumWeightEntity.itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, QualitySumWeightEntity item) {
        // These two values are written for every row, title rows included.
        holder.setText(R.id.tv_valueWeight_content, item.mItemListBean.title);
        holder.setText(R.id.tv_valueWeight_value, item.mItemListBean.weight);

        // Only the title row at layout position 0 shows the right-hand "权重系数" label and the blank
        // spacer view. addOnClickListener passes taps on that label to the adapter's child-click
        // listener. Title rows at any other position hide both views.
        if (getItemType(item) == 1) {
            holder.setText(R.id.tv_titleLayout_title, item.title);
            if (holder.getLayoutPosition() == 0) {
                holder.setVisibility(R.id.tv_titleLayout_rightText, View.VISIBLE);
                holder.setText(R.id.tv_titleLayout_rightText, "权重系数");
                UIUtils.trySetRippleBg(holder.getView(R.id.tv_titleLayout_rightText));
                holder.addOnClickListener(R.id.tv_titleLayout_rightText);
            } else {
                holder.setVisibility(R.id.tv_titleLayout_rightText, View.GONE);
            }
            if (holder.getLayoutPosition() == 0) {
                holder.setVisibility(R.id.view_titleLayout_blank, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.view_titleLayout_blank, View.GONE);
            }
        }
    }
}
