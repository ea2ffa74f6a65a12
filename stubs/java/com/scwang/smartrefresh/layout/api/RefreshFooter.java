// Replacement for SmartRefreshLayout: the footer view that SmartRefreshLayout shows below its content.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshFooter {
    @NonNull
    View getView();

    /** Background colour first, then the foreground colour, as far as they are given. */
    void setPrimaryColors(@ColorInt int... colors);

    /** The layout has started loading more; height is the footer's height in pixels. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight);

    /** Loading has ended; returns how long (ms) the footer stays shown before it closes. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);
}
