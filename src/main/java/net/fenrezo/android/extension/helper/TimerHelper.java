/*
 * Holds at most one java.util.Timer, schedules a single repeating task on it, and cancels it on
 * request.
 */
package net.fenrezo.android.extension.helper;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    private Timer mTimer;

    /**
     * @param task   任务
     * @param delay  延迟启动的毫秒数
     * @param period 间隔周期,毫秒数
     */
    public void startTimer(TimerTask task, long delay, long period) {
        // While a timer exists, later calls are ignored along with their task, so stopTimer() must
        // come first.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(task, delay, period);
        }
    }

    /**
     * 停止timer
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public boolean isTimerStart() {
        return mTimer != null;
    }
}
