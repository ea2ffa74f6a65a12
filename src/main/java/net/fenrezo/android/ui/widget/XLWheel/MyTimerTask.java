/*
 * Scrolls a Wheel to targetIndex at a steady 10 pixels per tick. Each tick sends message 1000 to
 * the wheel's handler. When under one pixel remains, it cancels the timer and sends message 2000.
 */
package net.fenrezo.android.ui.widget.XLWheel;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

    final Wheel wheel;

    float remainingDistance;

    float scrollVelocity;//滚动速度

    final int targetIndex;

    final Timer timer;

    MyTimerTask(Wheel wheel, int index, Timer timer) {
        this.wheel = wheel;
        this.targetIndex = index;
        this.timer = timer;

        remainingDistance = 2.147484E09F;
        scrollVelocity = 0.0F;
    }

    @Override
    public final void run() {
        if (remainingDistance == 2.147484E09F) {
            // Example: target 3, selected index 1 and item height 40 give 80 pixels, covered in 8
            // ticks of 10.
            remainingDistance = (targetIndex - Wheel.getSelectedIndex(wheel)) * wheel.lineSpacingMultiplier * wheel.maxTextHeight;
            if (targetIndex > Wheel.getSelectedIndex(wheel)) {
                scrollVelocity = -1000F;
            } else {
                scrollVelocity = 1000F;
            }
        }
        if (Math.abs(remainingDistance) < 1.0F) {
            timer.cancel();
            wheel.handler.sendEmptyMessage(2000);
            return;
        }

        int velocity = (int) ((float) 10 * scrollVelocity / 1000F);
        // Shortens the last step to what remains, so the wheel stops on the target instead of
        // passing it.
        if (Math.abs(remainingDistance) < Math.abs(velocity)) {
            velocity = (int) -remainingDistance;
        }
        wheel.totalScrollY -= velocity;
        remainingDistance = remainingDistance + (float) velocity;
        wheel.handler.sendEmptyMessage(1000);
    }

}
