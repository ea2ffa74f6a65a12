/*
 * Each startTimer cancels any running Timer and schedules a fresh task from generateTimerTask on a
 * new Timer, so at most one schedule is active at a time. Both methods synchronize on the
 * instance.
 */
package net.fenrezo.android.ui.tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务：startTimer 开始按周期执行 generateTimerTask 给出的任务，stopTimer 停止
 */
public abstract class BaseTimerTask {
    private Timer mTimer;

    public synchronized void startTimer(int delay, int period) {
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(generateTimerTask(), delay, period);
    }

    public synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    protected abstract TimerTask generateTimerTask();
}
