package net.fenrezo.android.common.widget.imp;

import android.view.View;

/**
 * A layout around a list that decides whether the list may be pulled beyond its top.
 */
public interface IOverScrollContainer {
    boolean canOverScroll(float velocityY, View child);

    boolean isRefreshing();
}
