/*
 * Runs one repeating TimerTask at a time: startTimer does nothing while a timer exists, and
 * stopTimer cancels it so another can be started.
 */
package net.fenrezo.commons.helper;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {
    private Timer mTimer;

    public void startTimer(TimerTask task, long durationInMills, long duration) {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(task, durationInMills, duration);
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
