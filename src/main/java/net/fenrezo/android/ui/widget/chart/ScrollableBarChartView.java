/*
 * Scrollable bar chart: layout, scrolling and drawing come from BaseScrollableChartView, and this
 * subclass only supplies the adapter that renders bars.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import java.util.ArrayList;

import net.fenrezo.android.ui.widget.chart.adapter.BaseScrollableChartAdapter;
import net.fenrezo.android.ui.widget.chart.adapter.ScrollableBarChartAdapter;

/**
 * Description: 可滑动的 柱状图图表
 */

public class ScrollableBarChartView extends BaseScrollableChartView {

    public ScrollableBarChartView(Context context) {
        this(context, null);
    }

    public ScrollableBarChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableBarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseScrollableChartAdapter getAdapter() {
        // Each call builds a new bar adapter on the base view's mChartScrollHelper, starting from
        // an empty data list.
        return new ScrollableBarChartAdapter(mChartScrollHelper, new ArrayList<>());
    }
}
