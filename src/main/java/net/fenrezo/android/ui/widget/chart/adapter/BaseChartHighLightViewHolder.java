/*
 * Shared base for chart item holders: it remembers whether the item is highlighted and restyles it
 * only when that state flips. highLight stores the new state, restyles the optional label, then
 * calls the subclass's highLightData to restyle the chart graphics.
 */
package net.fenrezo.android.ui.widget.chart.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;

abstract class BaseChartHighLightViewHolder extends RecyclerView.ViewHolder {

    /**
     * Label colors are partially transparent white when normal and opaque white when highlighted.
     */
    private static final int NORMAL_COLOR = Color.parseColor("#4CFFFFFF");
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_TEXT_SIZE = 12;
    private static final int SELECTED_TEXT_SIZE = 14;

    /**
     * Starts false, so a first call of highLight(false) does nothing.
     */
    private boolean mHighLighted;
    TextView mTvLabel;

    BaseChartHighLightViewHolder(View itemView) {
        super(itemView);
    }

    void highLight(boolean highLighted) {
        // Returns when the requested state equals the stored one, so repeated calls restyle
        // nothing.
        if (mHighLighted && highLighted || (!mHighLighted && !highLighted)) {
            return;
        }
        mHighLighted = highLighted;
        highLightLabel(highLighted);
        highLightData(highLighted);
    }

    private void highLightLabel(boolean highLighted) {
        // Subclasses assign mTvLabel in their constructors; when it is null, only the data is
        // restyled.
        if (mTvLabel != null) {
            mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, highLighted ? SELECTED_TEXT_SIZE : NORMAL_TEXT_SIZE);
            mTvLabel.setTextColor(highLighted ? SELECTED_COLOR : NORMAL_COLOR);
            // Normal labels get a 2dp top padding and highlighted labels get none, alongside the
            // size change from 12sp to 14sp.
            mTvLabel.setPadding(0, highLighted ? 0 : DisplayUtil.dip2px(2), 0, 0);
        }
    }

    abstract void highLightData(boolean highLighted);
}
