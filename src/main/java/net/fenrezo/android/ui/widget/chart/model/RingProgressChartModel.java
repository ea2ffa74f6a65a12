/*
 * Holds the text, progress values and colours for one ring progress chart, computes the fill
 * fraction once in the constructor, and keeps a mutable text layout alongside for the view that
 * draws it.
 */
package net.fenrezo.android.ui.widget.chart.model;

import android.support.annotation.ColorInt;
import android.text.StaticLayout;

public class RingProgressChartModel {

    public final CharSequence desc;
    public final int progress;
    public final int max;

    @ColorInt
    public final int fgColor;
    @ColorInt
    public final int bgColor;

    public final float progressRate;

    private StaticLayout mLayout;

    public RingProgressChartModel(CharSequence desc, int progress, int max, int fgColor, int bgColor) {
        this.desc = desc;
        this.progress = progress;
        this.max = max;
        this.fgColor = fgColor;
        this.bgColor = bgColor;
        // The rate is zero unless both progress and max are positive. For example, 3 of 4 gives
        // 0.75, and 5 of 4 gives 1.25 because the result is not capped.
        progressRate = (progress > 0 && max > 0) ? progress * 1f / max : 0;
    }

    public void setLayout(StaticLayout layout) {
        mLayout = layout;
    }

    public StaticLayout getLayout() {
        return mLayout;
    }
}
