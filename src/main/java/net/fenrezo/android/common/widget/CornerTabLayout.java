package net.fenrezo.android.common.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * A tab bar whose selected tab sits on a rounded drawable that fills the tab.
 */
public class CornerTabLayout extends TabLayout {

    public CornerTabLayout(Context context) {
        super(context);
    }

    public CornerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drawable behind the selected tab. */
    public void setIndicatorDrawableId(@DrawableRes int drawableId) {
        setSelectedTabIndicatorGravity(INDICATOR_GRAVITY_STRETCH);
        setSelectedTabIndicator(drawableId);
    }
}
