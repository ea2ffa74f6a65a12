/*
 * Binds each model as two GradientLineView segments, fore and back. Each segment's ends are the
 * midpoints between the item's value and each neighbor's value, with index+1 as the left neighbor
 * and index-1 as the right. The chart's outermost ends get 0, so adjacent items share their
 * boundary value. The fore line is bound with animation requested only for the current item, and
 * highlighting toggles the fore line through setHighLight.
 */
package net.fenrezo.android.ui.widget.chart.adapter;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.chart.GradientLineView;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartScrollHelper;

/**
 * 使用 GradientLineView 的 adapter
 *
 * @see ScrollableBarChartAdapter
 */
public class ScrollableLineChartAdapter extends BaseScrollableChartAdapter<ScrollableLineChartAdapter.ViewHolder> {

    public ScrollableLineChartAdapter(ChartScrollHelper chartScrollHelper, @NonNull List<ArrayChartDataModel> data) {
        super(chartScrollHelper, data);
    }

    @Override
    public ScrollableLineChartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_line_chart, parent, false);
        // Width is applied here at creation and again by the base adapter on every bind.
        setItemViewWidth(itemView);
        return new ViewHolder(itemView);
    }

    @Override
    void onBindViewHolder(ViewHolder holder, int position, ArrayChartDataModel model) {
        // Each model must hold at least two entries: index 0 for the fore line and index 1 for the
        // back line.
        ArrayChartDataModel.ChartModel modelFore = model.getList().get(0);
        ArrayChartDataModel.ChartModel modelBack = model.getList().get(1);

        float foreValue = modelFore.getValue();
        float foreValueLeft = getLeftValue(position, model, true);
        float foreValueRight = getRightValue(position, model, true);

        float backValue = modelBack.getValue();
        float backValueLeft = getLeftValue(position, model, false);
        float backValueRight = getRightValue(position, model, false);
        boolean leftmostItem = isLeftmostItem(position);
        boolean rightmostItem = isRightmostItem(position);
        // needAnim is true only for the current position's fore line; the back line never requests
        // it.
        holder.setLineValue(holder.mLineFore, foreValueLeft, foreValue, foreValueRight, mCurrentItem == position, leftmostItem, rightmostItem, modelFore.getColor());
        holder.setLineValue(holder.mLineBack, backValueLeft, backValue, backValueRight, false, leftmostItem, rightmostItem, modelBack.getColor());
    }

    private float getLeftValue(int position, ArrayChartDataModel model, boolean isFore) {
        if (isLeftmostItem(position)) {
            // The leftmost item has no left neighbor, so its left end is 0 and leftmostItem is
            // also passed on to the view.
            return 0;
        }
        // The higher index lies further left. For example, a value of 4 with a left neighbor of 6
        // gives 5, and that neighbor's right end computes the same 5, so the two segments meet.
        ArrayChartDataModel leftModel = getItem(position + 1);
        int modelInd = isFore ? 0 : 1;
        return (model.getList().get(modelInd).getValue() + leftModel.getList().get(modelInd).getValue()) / 2f;
    }

    private float getRightValue(int position, ArrayChartDataModel model, boolean isFore) {
        if (isRightmostItem(position)) {
            return 0;
        }
        // position - 1 is the right neighbor; position 0 returns early and never reaches this
        // line.
        ArrayChartDataModel rightModel = getItem(position - 1);
        int modelInd = isFore ? 0 : 1;
        return (model.getList().get(modelInd).getValue() + rightModel.getList().get(modelInd).getValue()) / 2f;
    }

    /**
     * 最后一项位于图表最左侧
     */
    private boolean isLeftmostItem(int position) {
        // A single item is both leftmost and rightmost, so both of its ends are 0.
        return position == getItemCount() - 1;
    }

    /**
     * 第一项位于图表最右侧
     */
    private boolean isRightmostItem(int position) {
        return position == 0;
    }

    public class ViewHolder extends BaseChartHighLightViewHolder {

        GradientLineView mLineFore;
        GradientLineView mLineBack;

        public ViewHolder(View itemView) {
            super(itemView);
            // Uses the same label id as the bar chart holder; if the lookup returns null, the base
            // classes skip label text and styling.
            mTvLabel = itemView.findViewById(R.id.tv_label_bar_chart);
            mLineFore = itemView.findViewById(R.id.glv_line_fore);
            mLineBack = itemView.findViewById(R.id.glv_line_back);
        }

        void setLineValue(GradientLineView lineView, float leftValue, float value, float rightValue,
                          boolean needAnim, boolean leftmostItem, boolean rightmostItem, @ColorInt int colorStr) {
            lineView.bindData(leftValue, value, rightValue, mMaxValue, needAnim, leftmostItem, rightmostItem, colorStr);
        }

        @Override
        void highLightData(boolean highLighted) {
            // Only the fore line reflects highlighting; the back line stays as bound.
            mLineFore.setHighLight(highLighted);
        }
    }
}
