package net.fenrezo.im.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

/***
 * 去除 Recyclerview 局部刷新动画
 */

public class ContactItemAnimator extends SimpleItemAnimator {

    @Override
    public void runPendingAnimations() {

    }

    /*去除局部刷新动画*/
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Returning false tells RecyclerView that no animation was queued. runPendingAnimations
        // then has nothing to do, and the change appears at once: each method here reports its
        // holder finished at once, so RecyclerView lets the view go and can recycle the holder.
        dispatchRemoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        // Always false, because nothing is ever started or tracked.
        return false;
    }
}
