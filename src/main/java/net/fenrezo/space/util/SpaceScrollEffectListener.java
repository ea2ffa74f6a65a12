/*
 * Turns RecyclerView scrolling into ScrollEvent posts on the shared RxBusManager bus. Scroll-state
 * changes are left to the default handler.
 */
package net.fenrezo.space.util;

import android.support.v7.widget.RecyclerView;

import net.fenrezo.android.common.event.ScrollEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;

public class SpaceScrollEffectListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Ignores moves of 3 pixels or less. Otherwise the flag is true for negative dy: dy -10
        // posts ScrollEvent(true), dy 8 posts false and dy 2 posts nothing. The event fires on
        // every qualifying callback.
        if (Math.abs(dy) > 3) {
            RxBusManager.getInstance().post(new ScrollEvent(dy < 0));
        }
    }

}
