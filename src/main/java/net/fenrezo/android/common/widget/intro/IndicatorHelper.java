package net.fenrezo.android.common.widget.intro;

import android.view.ViewGroup;

/**
 * Puts a page indicator into a layout.
 */
public class IndicatorHelper {

    /** An indicator "1 / count" in the layout, or null without a layout. */
    public static IndicatorController createIndicator(ViewGroup indicatorLayout, int count) {
        if (indicatorLayout == null) {
            return null;
        }
        IndicatorController controller = new TextViewIndicatorController();
        indicatorLayout.removeAllViews();
        indicatorLayout.addView(controller.newInstance(indicatorLayout.getContext()));
        controller.initialize(count);
        return controller;
    }
}
