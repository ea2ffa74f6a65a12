/*
 * Runs a fling on a Wheel, one timer tick at a time. Each tick moves totalScrollY by a
 * velocity-based step and holds it between the first and last item. The velocity then shrinks by
 * 20 toward zero. The tick ends by sending message 1000 to the wheel's handler; once the speed is
 * 20 or less, the timer is cancelled and message 2000 is sent instead.
 */
package net.fenrezo.android.ui.widget.XLWheel;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    final Wheel loopView;

    float currentVelocity;

    final float initialVelocity;
    final Timer timer;

    LoopTimerTask(Wheel loopView, float velocityY, Timer timer) {
        this.loopView = loopView;
        this.initialVelocity = velocityY;
        this.timer = timer;

        // Marks that the starting velocity has not been applied yet; the first run replaces it
        // with the fling speed, capped at ±2000.
        currentVelocity = 2.147484E09F;
    }

    @Override
    public final void run() {
        if (currentVelocity == 2.147484E09F) {
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = initialVelocity;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }

        // Each tick covers 10 ms of travel at currentVelocity per second. Example: 1500 gives a
        // 15-pixel step.
        int i = (int) ((float) 10 * currentVelocity / 1000F);
        loopView.totalScrollY -= i;
        // The bounds are the offsets that put the first item, or the last item, under the
        // selection, counted from the current position in item heights. Hitting either bound sets
        // a small speed back toward the list.
        if (loopView.totalScrollY <= (int) ((float) (-loopView.position) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight))) {
            currentVelocity = 40F;
            loopView.totalScrollY = (int) ((float) (-loopView.position) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight));
        } else if (loopView.totalScrollY >= (int) ((float) (loopView.mOptionList.size() - 1 - loopView.position) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight))) {
            loopView.totalScrollY = (int) ((float) (loopView.mOptionList.size() - 1 - loopView.position) * (loopView.lineSpacingMultiplier * loopView.maxTextHeight));
            currentVelocity = -40F;
        }
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }

}
