/*
 * Binds each model as two RoundBarView bars, scaled against mMaxValue: a fore bar from the model's
 * first entry and a back bar from its second. The fore bars of items other than the current one
 * get a start-to-end gradient. The current item's fore bar and every back bar use a single color.
 * When the base adapter highlights or unhighlights a holder, highLightData switches its fore bar
 * between those two color modes.
 */
package net.fenrezo.android.ui.widget.chart.adapter;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.chart.RoundBarView;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartScrollHelper;

/**
 * 使用 RoundBarView 的 adapter
 *
 * @see ScrollableLineChartAdapter
 */
public class ScrollableBarChartAdapter extends BaseScrollableChartAdapter<ScrollableBarChartAdapter.ViewHolder> {

    public ScrollableBarChartAdapter(ChartScrollHelper chartScrollHelper, @NonNull List<ArrayChartDataModel> data) {
        super(chartScrollHelper, data);
    }

    @Override
    public ScrollableBarChartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bar_chart, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    void onBindViewHolder(ViewHolder holder, int position, ArrayChartDataModel model) {
        // Each model must hold at least two entries: index 0 for the fore bar and index 1 for the
        // back bar.
        ArrayChartDataModel.ChartModel modelFore = model.getList().get(0);
        ArrayChartDataModel.ChartModel modelBack = model.getList().get(1);
        holder.setBarHeight(holder.mBarFore, modelFore.getValue());
        holder.setBarHeight(holder.mBarBack, modelBack.getValue());
        // Passing true for non-current positions selects the gradient, so the current item is
        // drawn in its single color, the same look highLightData gives a highlighted holder.
        holder.setBarColor(holder.mBarFore, modelFore.getColor(), modelFore.getStartColor(), modelFore.getEndColor(), mCurrentItem != position);
        holder.setBarColor(holder.mBarBack, modelBack.getColor(), modelBack.getStartColor(), modelBack.getEndColor(), false);
    }

    public class ViewHolder extends BaseChartHighLightViewHolder {

        RoundBarView mBarFore;
        RoundBarView mBarBack;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvLabel = itemView.findViewById(R.id.tv_label_bar_chart);
            mBarFore = itemView.findViewById(R.id.rbv_bar_fore);
            mBarBack = itemView.findViewById(R.id.rbv_bar_back);
        }

        void setBarHeight(RoundBarView barView, float value) {
            // The value and the adapter's mMaxValue at bind time go to the view together.
            barView.bindData(value, mMaxValue);
        }

        void setBarColor(RoundBarView barView, @ColorInt int singleColor, @ColorInt int startColor, @ColorInt int endColor, boolean animate) {
            // 默认长条使用的是渐变色
            if (animate) {
                barView.setColors(new int[]{startColor, endColor});
            } else {
                barView.setColor(singleColor);
            }
        }

        @Override
        void highLightData(boolean highLighted) {
            // Reads the model at the holder's current adapter position and returns when getItem
            // yields null for NO_POSITION.
            ArrayChartDataModel model = getItem(getAdapterPosition());
            if (model == null) {
                return;
            }
            ArrayChartDataModel.ChartModel modelFore = model.getList().get(0);
            int singleColor = modelFore.getColor();
            int startColor = modelFore.getStartColor();
            int endColor = modelFore.getEndColor();
            if (highLighted) {
                // 高亮时使用单色
                setBarColor(mBarFore, singleColor, startColor, endColor, false);
            } else {
                // 取消高亮时恢复渐变色
                setBarColor(mBarFore, singleColor, startColor, endColor, true);
            }
        }
    }
}
