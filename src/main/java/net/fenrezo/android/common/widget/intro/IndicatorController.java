package net.fenrezo.android.common.widget.intro;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The page indicator of a slide show.
 */
public interface IndicatorController {
    /** Makes the indicator's view. */
    View newInstance(@NonNull Context context);

    void initialize(int count);

    /** index counts from 0. */
    void selectPosition(int index);

    void setSelectedIndicatorColor(int color);

    void setUnselectedIndicatorColor(int color);
}
