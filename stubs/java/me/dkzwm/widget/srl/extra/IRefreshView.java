// Replacement for SmoothRefreshLayout's header/footer view type (me.dkzwm.widget.srl.extra).
package me.dkzwm.widget.srl.extra;

import android.view.View;

/**
 * A view shown at the start (header) or end (footer) edge while the content is pulled past it.
 */
public interface IRefreshView {
    int TYPE_HEADER = 0;
    int TYPE_FOOTER = 1;

    int getType();

    View getView();

    /** The pulled distance as a share of the distance that starts the refresh (may pass 1). */
    void onPull(float percent);

    void onRefreshBegin();

    void onRefreshComplete();
}
