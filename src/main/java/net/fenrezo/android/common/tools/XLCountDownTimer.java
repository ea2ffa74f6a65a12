/*
 * Counts down from a fixed total, calling onTick at each interval with the elapsed and remaining
 * milliseconds and onTimeFinish at the end. start() reports the first tick at once and posts a
 * handler message. Each handled message recomputes the times from the elapsed-realtime clock and
 * posts the next one, so delays in message delivery do not add up. stop() and the handler share
 * the object's lock and the mCancelled flag.
 */
package net.fenrezo.android.common.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 描述：倒计时
 *
 */
public abstract class XLCountDownTimer {

    // 总倒数时间，单位ms
    private final long mMillisTotal;

    // 时间间隔，单位ms
    private final long mCountdownInterval;

    // 停止点的时间戳
    private long mStopTimeInFuture;

    // 是否已终止计时
    private boolean mCancelled = false;

    private static final int MSG = 1;

    // 误差毫秒容忍度
    private static final int ALLOW_MISTAKE_MILLIONS = 30;


    public XLCountDownTimer(long millisTotal, long countDownInterval) {
        mMillisTotal = millisTotal;
        mCountdownInterval = countDownInterval;
    }

    /**
     * 取消计时
     */
    public final synchronized void stop() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * 开始计时
     */
    public final synchronized XLCountDownTimer start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A zero or negative total skips every tick and finishes at once.
        if (mMillisTotal <= 0) {
            onTimeFinish();
            return this;
        }
        onTick(0, mMillisTotal);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mCountdownInterval);
        // Set after the first message is posted, but under the lock that the handler also takes,
        // so the handler never reads a stale stop time.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisTotal;
        return this;
    }

    /**
     * 每隔countdownInterval会回调当前时间信息
     *
     * @param millisTook 从倒数开始至今耗时
     * @param millisLeft 倒数结束剩余时间
     *                   <pre>millisTook + millisLeft = totalTime</pre>
     */
    public abstract void onTick(long millisTook, long millisLeft);

    public abstract void onTimeFinish();


    /**
     * 剔除误差时间，使回调时间精确
     *
     * @param timeMills 原始毫秒
     * @return 误差修正的毫秒
     */
    private long alignTime(long timeMills) {
        // Example with a 1000 ms interval: 1012 leaves a remainder of 12, which is within 30, so
        // it becomes 1000; 1985 leaves 985, which is at least 970, so it becomes 2000; 1500 is
        // kept as it is. A zero interval makes this division throw.
        final long comp = timeMills % mCountdownInterval;
        if (comp <= 0) {
            return timeMills;
        }
        if (comp <= ALLOW_MISTAKE_MILLIONS) {
            return timeMills - comp;
        } else if (comp >= mCountdownInterval - ALLOW_MISTAKE_MILLIONS) {
            return timeMills + mCountdownInterval - comp;
        }
        return timeMills;
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (XLCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                final long now = SystemClock.elapsedRealtime();
                final long timeLeft = mStopTimeInFuture - now;
                final long timeTook = mMillisTotal - timeLeft;

                // The last tick always reports the full total and zero left, whatever the clock
                // reads.
                if (timeLeft <= 0) {
                    onTick(mMillisTotal, 0);
                    onTimeFinish();
                    stop();
                } else {
                    onTick(alignTime(timeTook), alignTime(timeLeft));
                    long cost = SystemClock.elapsedRealtime() - now;
                    // onTick's own running time is subtracted to keep ticks on the interval grid,
                    // and near the end the shorter remaining time is used so the final message
                    // lands at the stop time; for example, 400 ms left with a 5 ms cost gives a
                    // 395 ms delay.
                    long delay = Math.min(timeLeft, mCountdownInterval) - cost;
                    // If onTick took longer than an interval, whole intervals are added so the
                    // missed ticks are skipped instead of fired back to back.
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
