/*
 * Shows monthly statistics tiles, each with a label, a number and a background tinted with the
 * color string carried in the bean.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetMonthStatistics;

public class StatisticsInfoAdapter extends XLBaseAdapter<RE_GetMonthStatistics.WrapperBean, BaseViewHolder> {

    public StatisticsInfoAdapter() {
        super(R.layout.oa_item_statistics_info);
    }

    @Override
    protected void convert(BaseViewHolder holder, RE_GetMonthStatistics.WrapperBean bean) {
        holder.setText(R.id.tv_statistics_title, bean.item);
        holder.setText(R.id.tv_statistics_num, String.valueOf(bean.num));
        setItemBackgroundColor(holder, bean.color);
    }

    private void setItemBackgroundColor(BaseViewHolder holder, String color) {
        try {
            // mutate() keeps this tint from reaching other rows that share the same background
            // drawable state.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.itemView.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor(color));
            holder.itemView.setBackgroundDrawable(gradientDrawable);
        } catch (Exception e) {
            holder.itemView.setBackgroundColor(Color.parseColor("#378CFF"));
        }
    }
}
