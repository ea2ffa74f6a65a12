/*
 * Shows one month cell per MonthEntity, with the entity's selected flag driving the view's
 * selected state.
 */
package net.fenrezo.app.oa.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.entity.MonthEntity;

public class StatisticsMonthAdapter extends XLBaseAdapter<MonthEntity, BaseViewHolder> {

    public StatisticsMonthAdapter(List<MonthEntity> data) {
        super(R.layout.oa_item_statistics_month, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MonthEntity item) {
        // For example, a month of 3 shows "3月".
        holder.setText(R.id.tv_statistics_month, String.format("%d月", item.month));
        holder.getView(R.id.tv_statistics_month).setSelected(item.selected);
    }

    /**
     * Clears every entity's flag first, so that only monthEntity stays selected, then redraws all
     * rows.
     */
    public void select(MonthEntity monthEntity) {
        for (MonthEntity entity : getData()) {
            entity.selected = false;
        }
        monthEntity.selected = true;
        notifyDataSetChanged();
    }
}
