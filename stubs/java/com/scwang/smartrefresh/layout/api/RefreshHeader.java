// Replacement for SmartRefreshLayout: the header view that SmartRefreshLayout shows above its content.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshHeader {
    @NonNull
    View getView();

    /** Background colour first, then the foreground colour, as far as they are given. */
    void setPrimaryColors(@ColorInt int... colors);

    /** The layout has started refreshing; height is the header's height in pixels. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight);

    /** The refresh has ended; returns how long (ms) the header stays shown before it closes. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);
}
