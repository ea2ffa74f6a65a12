/*
 * Horizontal material refresh indicator that draws its progress bar in white and reports a
 * caller-chosen type through getType.
 */
package net.fenrezo.android.ui.widget.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.extra.footer.HorizontalMaterialFooter;

public class ChartHorizontalMaterialHeader extends HorizontalMaterialFooter {

    /**
     * Stays 0 for instances inflated from XML; only the (Context, int) constructor sets it.
     */
    private int mType = 0;

    public ChartHorizontalMaterialHeader(Context context, int type) {
        super(context);
        mType = type;
        initViews();
    }

    public ChartHorizontalMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChartHorizontalMaterialHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setProgressBarColors(new int[]{Color.WHITE});
    }

    @Override
    public int getType() {
        return mType;
    }
}
