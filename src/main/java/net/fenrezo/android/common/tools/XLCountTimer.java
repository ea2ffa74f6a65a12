/*
 * Counts up from start(), calling onTick with the elapsed milliseconds at each interval and
 * leaving out time spent paused. Each handler message recomputes elapsed time from the
 * elapsed-realtime clock and schedules the next one after subtracting onTick's own running time.
 * pause() stops the messages and records when it happened, and resume() adds that span to the
 * paused total before scheduling again. All state changes and the handler share the object's lock.
 */
package net.fenrezo.android.common.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 描述：正计时
 */
public abstract class XLCountTimer {

    // 开始点的时间戳
    private long mStartTime;

    // 暂停开始点
    private long mPausedLastTime;

    // 已暂停的时间总和
    private long mPausedTimeCost;

    // 是否已终止计时
    private boolean mCancelled = false;

    // 时间间隔，单位ms
    private final long mTickInterval;

    private static final int MSG = 1;

    // 误差毫秒容忍度
    private static final int ALLOW_MISTAKE_MILLIONS = 30;


    public XLCountTimer(long tickInterval) {
        mTickInterval = tickInterval;
    }


    /**
     * Defaults to a one-second tick.
     */
    public XLCountTimer() {
        this(1000);
    }

    /**
     * 停止计时
     */
    public final synchronized void stop() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * 开始计时
     */
    public final synchronized XLCountTimer start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // The first tick reports 0 at once, and the clock starts just after it, so that first
        // onTick call is not counted.
        onTick(0);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mTickInterval);
        mStartTime = SystemClock.elapsedRealtime();
        mPausedLastTime = 0;
        mPausedTimeCost = 0;
        return this;
    }

    /**
     * 暂停计时
     */
    public final synchronized void pause() {
        // Ignored when the timer is already stopped, so a second pause does not move the recorded
        // pause start.
        if (!mCancelled) {
            stop();
            mPausedLastTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 继续计时
     */
    public final synchronized void resume() {
        // Only acts on a stopped timer. After a stop() with no pause, mPausedLastTime is 0, so the
        // stopped span counts as elapsed time.
        if (!mCancelled) {
            return;
        }
        if (mPausedLastTime != 0) {
            // Example: pausing at 3000 ms and resuming at 5000 ms after start adds 2000, so a tick
            // at 6010 ms reports 6010 - 2000 = 4010, which aligns to 4000.
            mPausedTimeCost += SystemClock.elapsedRealtime() - mPausedLastTime;
        }
        mPausedLastTime = 0;
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // The next tick comes a full interval after resuming, not at the point where the interval
        // was interrupted.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mTickInterval);
    }

    /**
     * 每隔tickInterval会回调当前时间信息
     *
     * @param millisTooked 从计时开始至今耗时
     */
    public abstract void onTick(long millisTooked);


    /**
     * 剔除误差时间，使回调时间精确
     *
     * @param timeMills 原始毫秒
     * @return 误差修正的毫秒
     */
    private long alignTime(long timeMills) {
        final long comp = timeMills % mTickInterval;
        if (comp <= 0) {
            return timeMills;
        }
        if (comp <= ALLOW_MISTAKE_MILLIONS) {
            return timeMills - comp;
        } else if (comp >= mTickInterval - ALLOW_MISTAKE_MILLIONS) {
            return timeMills + mTickInterval - comp;
        }
        return timeMills;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (XLCountTimer.this) {
                if (mCancelled) {
                    return;
                }
                final long now = SystemClock.elapsedRealtime();
                final long timeTook = now - mStartTime - mPausedTimeCost;

                onTick(alignTime(timeTook));

                long cost = SystemClock.elapsedRealtime() - now;
                long delay = mTickInterval - cost;
                // A slow onTick skips whole intervals instead of queuing catch-up ticks.
                while (delay < 0) {
                    delay += mTickInterval;
                }
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };
}
