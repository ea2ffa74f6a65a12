/*
 * Snaps the wheel to an item boundary after a scroll. On the first tick it picks the nearer
 * boundary from startOffset, then moves totalScrollY a tenth of the remaining distance per tick,
 * at least one pixel. Each tick sends message 1000 to the wheel's handler. When nothing remains it
 * cancels the timer and sends message 3000.
 */
package net.fenrezo.android.ui.widget.XLWheel;

import java.util.Timer;
import java.util.TimerTask;

final class MTimer extends TimerTask {

    private final Wheel wheel;


    private final int startOffset;

    //剩余偏移
    private int remainingOffset;

    //每次动画滚动的高度
    private int stepSize;

    private final Timer timer;

    MTimer(Wheel wheel, int mOffset, Timer timer) {
        this.wheel = wheel;
        this.startOffset = mOffset;
        this.timer = timer;

        remainingOffset = Integer.MAX_VALUE;
        stepSize = 0;
    }

    @Override
    public final void run() {
        if (remainingOffset == Integer.MAX_VALUE) {
            if (startOffset < 0) {
                // An offset past half an item height rolls on to the next boundary; otherwise it
                // rolls back. Example: item height 40 and offset -25 gives -15, while offset 10
                // gives -10.
                if ((float) (-startOffset) > wheel.lineSpacingMultiplier * wheel.maxTextHeight / 2.0F) {
                    remainingOffset = (int) (-wheel.lineSpacingMultiplier * wheel.maxTextHeight - startOffset);
                } else {
                    remainingOffset = -startOffset;
                }
            } else if ((float) startOffset > wheel.lineSpacingMultiplier * wheel.maxTextHeight / 2.0F) {
                remainingOffset = (int) (wheel.lineSpacingMultiplier * wheel.maxTextHeight - startOffset);
            } else {
                remainingOffset = -startOffset;
            }
        }

        // The step rounds toward zero, so near the end it would be 0; it is forced to ±1 so the
        // distance still reaches zero.
        stepSize = (int) ((float) remainingOffset * 0.1F);
        if (stepSize == 0) {
            if (remainingOffset < 0) {
                stepSize = -1;
            } else {
                stepSize = 1;
            }
        }
        if (Math.abs(remainingOffset) <= 0) {
            timer.cancel();
            wheel.handler.sendEmptyMessage(3000);
        } else {
            wheel.totalScrollY = wheel.totalScrollY + stepSize;
            wheel.handler.sendEmptyMessage(1000);
            remainingOffset = remainingOffset - stepSize;
        }
    }
}
