/*
 * PageIndicator whose two setters write color fields inherited from the base class and invalidate,
 * so the next draw uses them.
 */
package net.fenrezo.android.ui.widget.imageSwitch;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆点指示器，可设置当前页与其他页的颜色
 */
public class CircleIndicator extends PageIndicator {

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPageColor = pageColor;
        invalidate();
    }
}
